/*
 * Stand-in for the MaterialSearchView library (com.miguelcatalan.materialsearchview), written for
 * this project: the registry does not serve it. A search bar laid over the toolbar: back button,
 * text field with a suggestion list, clear button and, where the device has speech recognition,
 * a voice button. It starts hidden; showSearch or its menu item shows it.
 */
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    /**
     * REQUEST_VOICE is private here, whereas the library exposes it publicly so the host activity
     * can match the voice result in its own onActivityResult. In this stub the result never
     * reaches the host, because VoiceResult receives it.
     */
    private static final int REQUEST_VOICE = 9999;
    private final AutoCompleteTextView input;
    private final ImageButton backButton, clearButton, voiceButton;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open, showVoice, voiceSearch;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        backButton = button(context, android.R.drawable.ic_menu_revert);
        input = new AutoCompleteTextView(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackground(null);
        input.setThreshold(1);
        clearButton = button(context, android.R.drawable.ic_menu_close_clear_cancel);
        voiceButton = button(context, android.R.drawable.ic_btn_speak_now);
        bar.addView(backButton, new LinearLayout.LayoutParams(size, size));
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(clearButton, new LinearLayout.LayoutParams(size, size));
        bar.addView(voiceButton, new LinearLayout.LayoutParams(size, size));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText(null);
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setQuery(String.valueOf(parent.getItemAtPosition(position)));
            }
        });
        updateButtons();
        setVisibility(GONE);
    }

    private static ImageButton button(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackground(null);
        return button;
    }

    public void setSuggestions(String[] suggestions) {
        input.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, suggestions));
    }

    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= 29) input.setTextCursorDrawable(drawable);
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void setHintTextColor(int color) {
        input.setHintTextColor(color);
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    public void showVoice(boolean show) {
        showVoice = show;
        updateButtons();
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
        updateButtons();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** The menu item opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch(true);
                return true;
            }
        });
    }

    public void showSearch(boolean animate) {
        if (open) return;
        open = true;
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(250).start();
        }
        input.requestFocus();
        keyboard(true);
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!open) return;
        open = false;
        keyboard(false);
        input.setText(null);
        input.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    /**
     * This method is private here and always submits, so a tapped suggestion or a spoken query is
     * submitted at once. The library instead has a public setQuery(query, submit) that submits
     * only when asked.
     */
    private void setQuery(String query) {
        input.setText(query);
        input.setSelection(input.length());
        submit();
    }

    /** An empty query is ignored; one the listener does not take closes the bar. */
    private void submit() {
        String query = input.getText().toString();
        if (query.length() == 0) return;
        if (queryListener == null || !queryListener.onQueryTextSubmit(query)) closeSearch();
    }

    private void keyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (show) imm.showSoftInput(input, 0);
        else imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private Intent voiceIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        return intent;
    }

    private void updateButtons() {
        boolean empty = input.length() == 0;
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        boolean voice = showVoice && voiceSearch && empty && activity() != null
                && !getContext().getPackageManager().queryIntentActivities(voiceIntent(), 0).isEmpty();
        voiceButton.setVisibility(voice ? VISIBLE : GONE);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The spoken words come back to a small fragment, which puts them in as the query. */
    private void startVoice() {
        Activity activity = activity();
        VoiceResult fragment = new VoiceResult();
        fragment.searchView = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "MaterialSearchView.voice").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.startActivityForResult(voiceIntent(), REQUEST_VOICE);
    }

    public static class VoiceResult extends Fragment {
        MaterialSearchView searchView;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (requestCode != REQUEST_VOICE || resultCode != Activity.RESULT_OK || data == null || searchView == null) return;
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) searchView.setQuery(results.get(0));
        }
    }
}
