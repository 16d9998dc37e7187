/*
 * Startup activity. On creation it shows the app version and deletes the cache directory. On every
 * resume it either logs in with remembered credentials or goes straight to loading home data. A
 * login response updates the shared shopper state in AppConstants, and loadHomeData then runs in
 * all cases. loadHomeData picks a shopper id, requests the "Home" process, keeps each section in a
 * field, and on success forwards them as JSON strings to MainActivity before finishing. A failed
 * response shows a toast and leaves the splash open.
 */
package com.example.midtowncomics.MidtownComicsApp.Views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.midtowncomics.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.ui.ToastUtils;
import viewmodel.ProcessViewModel;

import app.api.ApiResponse;

public class SplashScreen extends AppCompatActivity {
    TextView versionView;
    /**
     * Each section field stays null when the response lacks it. The intent then carries "[]" for
     * array sections and null for object sections.
     */
    JSONArray headerList = null;
    JSONArray sliderList = null;
    JSONArray pageBanner1List = null;
    JSONArray pageBanner2List = null;
    JSONObject pageBanner3 = null;
    JSONObject pageBanner4 = null;
    JSONObject pageBanner5 = null;
    JSONObject pageBanner6 = null;
    JSONArray crossOversList = null;
    JSONArray free3XMessagesSection = null;

    /**
     * Deletes depth-first, because File.delete cannot remove a directory that still has children.
     * It returns false at the first failure, leaving the remaining entries in place. A plain file
     * skips the loop and is deleted directly.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (children[i].indexOf("picasso") >= 0) {
                    // picasso entries are deleted like any other
                }
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * The remember flag counts only when its trimmed value equals "true" in any case. Login runs
     * when the flag is set and either stored value is non-blank. Otherwise, and on any exception,
     * home data loads without logging in.
     */
    private void loadCredentials () {
        try {
            String _email = AppConstants.getCookie(getApplicationContext(),"email", "");
            String _password = AppConstants.getCookie(getApplicationContext(),"pwd", "");
            String _isRemember = AppConstants.getCookie(getApplicationContext(),"rememberMe", "false");
            boolean isRemember =  _isRemember.trim().toLowerCase().equals("true");

            if (isRemember && (!_email.trim().isEmpty() || !_password.trim().isEmpty())) {
                loginWithCredentials(_email, _password);
            }else {
                loadHomeData();
            }
        }catch (Exception ex){
            loadHomeData();
            System.out.println("Midtown Comics: " + "=============" + "SplashScreen --> loadCredentials:"+ex.getMessage());
        }
    }

    /**
     * The shopper id comes from AppConstants when logged in. Otherwise it comes from the
     * "lastSaveShopperID" cookie, which defaults to "0". A stored empty string also falls back to
     * "0".
     */
    private void loadHomeData(){
        try{
            String _shid = "0";
            if (AppConstants.isLoggedIn) {
                _shid = AppConstants.shopperId;
            }else {
                String lastSaveShopperID = AppConstants.getCookie(getApplicationContext(),"lastSaveShopperID", "0");
                if (!lastSaveShopperID.isEmpty()) {
                    _shid = lastSaveShopperID;
                }
            }

            // Each call registers another observer bound to this activity's lifecycle. Because
            // onResume calls in here through loadCredentials, several resumes add several
            // observers.
            ProcessViewModel model = ViewModelProviders.of(this).get(ProcessViewModel.class);
            model.loadProcessByType(_shid, "Home").observe(this, new Observer<ApiResponse>(){
                @Override
                public void onChanged(ApiResponse apiResponse) {
                    try {
                        // Response code "0" means success. Each key is checked before it is read,
                        // and a key that is absent keeps whatever value its field already held.
                        if (apiResponse.getCode().equals("0")) {

                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "headerList")) {
                                headerList = apiResponse.getData().getJSONArray("headerList");
                            }

                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "sliderList")) {
                                sliderList = apiResponse.getData().getJSONArray("sliderList");
                            }

                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "free3XMessagesSection")) {
                                free3XMessagesSection = apiResponse.getData().getJSONArray("free3XMessagesSection");
                            }

                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "pageBanner1List")) {
                                pageBanner1List = apiResponse.getData().getJSONArray("pageBanner1List");
                            }

                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "pageBanner2List")) {
                                pageBanner2List = apiResponse.getData().getJSONArray("pageBanner2List");
                            }

                            if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "pageBanner3")) {
                                pageBanner3 = apiResponse.getData().getJSONObject("pageBanner3");
                            }

                            if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "pageBanner4")) {
                                pageBanner4 = apiResponse.getData().getJSONObject("pageBanner4");
                            }
                            if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "pageBanner5")) {
                                pageBanner5 = apiResponse.getData().getJSONObject("pageBanner5");
                            }
                            if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "pageBanner6")) {
                                pageBanner6 = apiResponse.getData().getJSONObject("pageBanner6");
                            }

                            // The response key "sCrossOversList" travels on as the extra
                            // "arrSCrossOversList".
                            if (!CheckoutUtils.isMissingArray(apiResponse.getData(), "sCrossOversList")) {
                                crossOversList = apiResponse.getData().getJSONArray("sCrossOversList");
                            }

                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    // Every section goes to MainActivity as a string extra. Absent
                                    // arrays become "[]" and absent objects become null, so the
                                    // receiver can parse the arrays without a null check.
                                    Intent newIntent = new Intent(SplashScreen.this, MainActivity.class);
                                    newIntent.putExtra("arrHeaderList", headerList != null ? headerList.toString() : "[]");
                                    newIntent.putExtra("arrSliderList", sliderList != null ? sliderList.toString() : "[]");
                                    newIntent.putExtra("arrPageBanner1", pageBanner1List != null ? pageBanner1List.toString() : "[]");
                                    newIntent.putExtra("arrPageBanner2", pageBanner2List != null ? pageBanner2List.toString() : "[]");
                                    newIntent.putExtra("jsoPageBanner3", pageBanner3 != null ? pageBanner3.toString() : null);
                                    newIntent.putExtra("jsoPageBanner4", pageBanner4 != null ? pageBanner4.toString() : null);
                                    newIntent.putExtra("jsoPageBanner5", pageBanner5 != null ? pageBanner5.toString() : null);
                                    newIntent.putExtra("jsoPageBanner6", pageBanner6 != null ? pageBanner6.toString() : null);
                                    newIntent.putExtra("arrSCrossOversList", crossOversList != null ? crossOversList.toString() : "[]");
                                    newIntent.putExtra("arrfree3XMessagesSection", free3XMessagesSection != null ? free3XMessagesSection.toString() : "[]");

                                    startActivity(newIntent);
                                    // Finishing removes the splash from the back stack, so going
                                    // back from MainActivity does not return here.
                                    finish();
                                }
                            });
                        } else {
                            ToastUtils.makeBottomToast(getApplicationContext(), "Unable to load data. Please try again.").show();
                        }


                    }catch (Exception ex){
                        System.out.println("Midtown Comics:SplashScreen --> loadHomeData --> onChanged --> Exception:"+ex.getMessage());
                        ToastUtils.makeBottomToast(getApplicationContext(), "Unable to load data. Please try again.").show();
                    }
                }
            });



        }catch (Exception ex){
            System.out.println("Midtown Comics:SplashScreen --> loadHomeData --> Exception:"+ex.getMessage());
        }
    }

    /**
     * Deletes the cache directory together with its contents. The boolean result is ignored and
     * every exception is swallowed, so a partial delete goes unnoticed.
     */
    public static void clearCache(Context context) {
        try {

            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }



        } catch (Exception e) {}
    }

    /**
     * Requests the shopper record for the given credentials. Loading home data always follows the
     * response, whatever its outcome.
     */
    public void loginWithCredentials(String userName, String password){
        try {
            ProcessViewModel model = ViewModelProviders.of(this).get(ProcessViewModel.class);
            model.loadProcessByName(userName, password).observe(this, new Observer<ApiResponse>(){
                @Override
                public void onChanged(ApiResponse apiResponse) {
                    JSONObject shDetail = null;
                    try {
                        if (apiResponse.getCode().equals("0")) {
                            if (!CheckoutUtils.isMissingObject(apiResponse.getData(), "shDetail")) {
                                shDetail = apiResponse.getData().getJSONObject("shDetail");
                            }

                            if (shDetail != null) {
                                // The shopper is loaded only when "sh_id" parses to a value above
                                // zero. A value of "0" leaves AppConstants unchanged.
                                long shid = Long.valueOf(shDetail.getString("sh_id"));
                                if (shid > 0) {
                                    AppConstants.loadShopperFromJson(shDetail);
                                }
                            }
                        }

                        // If the login did not leave AppConstants logged in, the shopper state is
                        // cleared. Home data then uses the saved cookie id instead.
                        if (!AppConstants.isLoggedIn) AppConstants.clearShopper();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.makeBottomToast(getApplicationContext(), "MainActivity -->" + "login --> onChanged:").show();
                        System.out.println("Midtown Comics: " + "=============" + "MainActivity -->" + "login --> onChanged:"+ex.getMessage());

                        // On any error while handling the response, the shopper is cleared so no
                        // half-loaded login is kept.
                        AppConstants.clearShopper();
                    }
                    // Runs after both success and failure. When login succeeded, loadHomeData
                    // reads the newly set shopper id.
                    loadHomeData();
                }

            });

        }catch(Exception ex){
            ToastUtils.makeBottomToast(getApplicationContext(), "Login --> loadCredentials:").show();
            System.out.println("Midtown Comics: " + "=============" + "Login --> loadCredentials:"+ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            versionView = (TextView) findViewById(R.id.tvVersion);
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = pInfo.versionName;
            versionView.setText(version);

            try {
                // The cache is cleared on every creation of this activity, before any data is
                // loaded.
                clearCache(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception ex){

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts on every resume, not only on first creation. Each resume therefore issues
        // a new request and adds a new observer.
        loadCredentials();
    }
}
