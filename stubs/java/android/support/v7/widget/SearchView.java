// Stand-in for appcompat's SearchView: a search box built from framework widgets, with the child
// ids search_plate, search_button and search_src_text, handing query changes and submits on to
// its OnQueryTextListener.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final AutoCompleteTextView queryText;
    private OnQueryTextListener queryListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout plate = new LinearLayout(context);
        plate.setId(idOf("search_plate"));
        ImageView searchButton = new ImageView(context);
        searchButton.setId(idOf("search_button"));
        queryText = new AutoCompleteTextView(context);
        queryText.setId(idOf("search_src_text"));
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        plate.addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        plate.addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(plate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the search button submits; in appcompat it expands the search field, and a
                // separate go button submits.
                submitQuery();
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    private void submitQuery() {
        if (queryListener != null) {
            // Even an empty or blank query reaches onQueryTextSubmit here; appcompat's SearchView
            // submits only text that is not blank after trimming.
            queryListener.onQueryTextSubmit(queryText.getText().toString());
        }
    }

    // The ids are app resources, looked up by name as the real widget's layout would carry them.
    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
