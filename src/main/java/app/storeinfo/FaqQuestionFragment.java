/*
 * Shows one question and its answer from the JSON object handed to the constructor. onViewCreated
 * binds the two text views and then renders the trimmed "question" and "answer" strings as HTML.
 */
package app.storeinfo;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midtowncomics.R;

import org.json.JSONObject;

public class FaqQuestionFragment extends Fragment {
    JSONObject faq;
    TextView questionHeading;
    TextView answerView;

    public FaqQuestionFragment(JSONObject f) {
        this.faq = f;
    }

    /**
     * Both keys are read before either view is set, so a missing key leaves both views as
     * inflated. A null faq does the same.
     */
    private void bindContent() {
        try {
            if (faq != null) {
                String ques = faq.getString("question").trim();
                String ans = faq.getString("answer").trim();
                questionHeading.setText(Html.fromHtml(ques));
                answerView.setText(Html.fromHtml(ans));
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
        View view = inflater.inflate(R.layout.page_faq_section_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.questionHeading = view.findViewById(R.id.tvQuestionHeading);
        this.answerView = view.findViewById(R.id.tvAnswer);
        bindContent();
    }
}
