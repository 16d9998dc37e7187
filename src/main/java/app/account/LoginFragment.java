/*
 * Signs a shopper in with e-mail and password, or passes to MainActivity's googleSignIn and
 * facebookLogin, and links to the registration page. login checks that both fields are filled,
 * then asks the process ViewModel. It accepts only status "0" with a "shDetail" whose "sh_id" is
 * above zero; it then writes or clears the remember-me cookies and hands the pair to MainActivity.
 * Any other answer shows the server's message, or a fixed one, in the error text. onViewCreated
 * refills the remembered e-mail from the cookies and wires the buttons.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.midtowncomics.MidtownComicsApp.Views.MainActivity;
import com.midtowncomics.R;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.checkout2.AppConstants;
import app.checkout2.CheckoutUtils;
import app.navigation.FrameSwitcher;
import viewmodel.ProcessViewModel;

/**
 * Sign-in page. It does not register with EventBus, so after a log-in MainActivity shows again the
 * screen that opened it (EventBus.currentFragment).
 */
public class LoginFragment extends Fragment {
    EditText emailField;
    EditText passwordField;
    CheckBox rememberMeCheck;
    /**
     * Hidden until showError makes it visible; login hides it again before each request.
     */
    TextView errorText;
    Button loginButton;
    Button googleButton;
    Button facebookButton;
    TextView createAccountLink;

    public LoginFragment() {
        super();
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Remember-me is kept in the cookies SplashScreen and MainActivity read at start; unticked, the
     * cookies are cleared as the log-out does.
     */
    private void saveCredentials(String email, String password) {
        if (rememberMeCheck.isChecked()) {
            AppConstants.setCookie(getContext(), "email", email);
            AppConstants.setCookie(getContext(), "pwd", password);
            AppConstants.setCookie(getContext(), "rememberMe", "true");
        } else {
            AppConstants.setCookie(getContext(), "email", "");
            AppConstants.setCookie(getContext(), "pwd", "");
            AppConstants.setCookie(getContext(), "rememberMe", "false");
        }
    }

    /**
     * The credentials are checked through the process ViewModel; a good pair goes on to
     * MainActivity's login, which loads the shopper and returns to the screen that asked.
     */
    private void login() {
        try {
            final String email = emailField.getText().toString().trim();
            final String password = passwordField.getText().toString();

            // The password is tested trimmed, so one made only of spaces is refused, but it is
            // sent untrimmed.
            if (email.isEmpty() || password.trim().isEmpty()) {
                showError("Please enter your e-mail and password.");
                return;
            }
            // An earlier error is hidden before the request so it does not stay up during a new
            // attempt.
            errorText.setVisibility(View.GONE);

            ProcessViewModel api = ViewModelProviders.of(this).get(ProcessViewModel.class);
            api.login(email, password).observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
                @Override
                public void onChanged(ApiResponse p) {
                    try {
                        JSONObject objShopper = null;

                        if (p.getStatus().equals("0")) {
                            if (!CheckoutUtils.isMissingObject(p.getData(), "shDetail")) {
                                objShopper = p.getData().getJSONObject("shDetail");
                            }
                        }

                        // Long.valueOf throws on a non-numeric sh_id, which lands in the catch
                        // below and shows the invalid message. An sh_id of "0" takes the else
                        // branch instead.
                        if (objShopper != null && Long.valueOf(objShopper.getString("sh_id")) > 0) {
                            // Cookies are written before the MainActivity call, so the remember-me
                            // choice is stored even if that call throws.
                            saveCredentials(email, password);
                            ((MainActivity) getActivity()).loginWithCredentials(email, password);
                        } else {
                            String message = p.getMessage();
                            // A null or blank server message falls back to the fixed text.
                            if (message == null || message.trim().isEmpty()) {
                                message = "Invalid e-mail or password.";
                            }
                            showError(message);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the answer, including a host that is not a
                        // MainActivity, ends in the same invalid e-mail or password message.
                        System.out.println("Example Store: LoginFragment --> login --> onChanged:" + e.getMessage());
                        showError("Invalid e-mail or password.");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Example Store: LoginFragment --> login:" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = view.findViewById(R.id.etLoginEmail);
        passwordField = view.findViewById(R.id.etLoginPassword);
        rememberMeCheck = view.findViewById(R.id.cbRememberMe);
        errorText = view.findViewById(R.id.tvLoginError);
        loginButton = view.findViewById(R.id.btnLogin);
        googleButton = view.findViewById(R.id.btnGoogleLogin);
        facebookButton = view.findViewById(R.id.btnFacebookLogin);
        createAccountLink = view.findViewById(R.id.tvCreateAccount);

        // Starts hidden whatever the layout sets.
        errorText.setVisibility(View.GONE);

        try {
            // The remembered e-mail is filled in again.
            String rememberMe = AppConstants.getCookie(getContext(), "rememberMe", "false");
            // Compared trimmed and lower-cased, so "TRUE" or " true" also count. Only the e-mail
            // is put back; the password field stays empty.
            if (rememberMe.trim().toLowerCase().equals("true")) {
                emailField.setText(AppConstants.getCookie(getContext(), "email", ""));
                rememberMeCheck.setChecked(true);
            }
        } catch (Exception e) {
            System.out.println("Example Store: LoginFragment --> onViewCreated:" + e.getMessage());
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Both social buttons leave the flow to MainActivity; a failed cast or call is only
        // printed.
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity) getActivity()).googleSignIn();
                } catch (Exception e) {
                    System.out.println("Example Store: LoginFragment --> googleSignIn:" + e.getMessage());
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity) getActivity()).facebookLogin();
                } catch (Exception e) {
                    System.out.println("Example Store: LoginFragment --> facebookLogin:" + e.getMessage());
                }
            }
        });

        createAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens registration through FrameSwitcher under the tag "CreateAccount".
                    // CreateAccountFragment then logs the new shopper in through MainActivity
                    // itself.
                    FrameSwitcher frameSwitcher = new FrameSwitcher(getActivity().getSupportFragmentManager());
                    frameSwitcher.switchFrame(CreateAccountFragment.newInstance(), "CreateAccount");
                } catch (Exception e) {
                    System.out.println("Example Store: LoginFragment --> createAccount:" + e.getMessage());
                }
            }
        });
    }
}
