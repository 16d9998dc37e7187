/*
 * Shows one FAQ section: its trimmed "section_name" as an HTML title, and below it one
 * FaqQuestionFragment per element of "section_detail". Those are added as child fragments into
 * questionsContainer. The views are bound in onViewCreated before showSection runs, so the
 * container id is ready when children are added.
 */
package app.storeinfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

public class FaqSectionFragment extends Fragment {

    TextView title;
    /**
     * Set only by the constructor; when it is null, showSection leaves the title and the questions
     * untouched.
     */
    org.json.JSONObject section;
    LinearLayout questionsContainer;

    public FaqSectionFragment(JSONObject sec) {
        this.section = sec;
    }

    private void showSection() {
        try {
            if (section != null) {
                // Both keys are read before anything changes, so missing either one leaves the
                // title and the questions as they were.
                String name = section.getString("section_name").trim();
                org.json.JSONArray details = section.getJSONArray("section_detail");
                title.setText(Html.fromHtml(name));
                // A re-created view gets its questions afresh, so the ones added before go.
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    getChildFragmentManager().beginTransaction().remove(child).commit();
                }
                // One transaction per question, committed in array order; an empty array leaves
                // the section with only its title.
                for (int i = 0; i < details.length(); i++) {
                    org.json.JSONObject quesDetail = details.getJSONObject(i);
                    FaqQuestionFragment f = new FaqQuestionFragment(quesDetail);
                    getChildFragmentManager().beginTransaction().add(questionsContainer.getId(), f).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_faq_section, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.tvSectionName);
        questionsContainer = view.findViewById(R.id.llSectionQuestions);
        showSection();
    }
}
