/*
 * Search screen that combines an input box, a history list stored in a local SQLite table, and
 * containers for a recommendation view and a result view. Construction reads styled attributes,
 * inflates the layout, loads the full history into the flow view and wires the listeners. Typing
 * filters the history by substring on each edit. Submitting by the enter key or the search button
 * calls the search listener, shows the result container and stores the trimmed query if it is new.
 * The history helper created in applyViewState is shared by every query, insert and delete below.
 */
package com.jalvatro.dogtraining.view.search.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;

import com.jalvatro.dogtraining.util.DensityUtil;
import com.jalvatro.dogtraining.view.search.support.OnBackClickListener;
import com.jalvatro.dogtraining.view.search.support.SearchRecordDbHelper;
import com.jalvatro.dogtraining.view.search.support.OnResultViewVisibleChangeListener;
import com.jalvatro.dogtraining.view.search.support.OnSearchClickListener;

import java.util.ArrayList;

public class SearchPage extends LinearLayout {
    public LinearLayout searchBlock;
    public EditText searchInput;

    public ImageView backButton;
    public FrameLayout recommendRoot;
    public FrameLayout resultRoot;

    /**
     * Text size in pixels, already converted from the attribute or from the 15 sp default.
     */
    public Float textSize;
    public int textColor;
    public int hintColor;
    public String hint;
    public TextView searchButton;
    /**
     * Height in dp; it is converted to pixels when applied to the search block.
     */
    public int blockHeightDp;
    public int backgroundColor;
    public TextView clearHistoryButton;
    public TextView emptyHistoryText;
    public SearchFlowView flowView;

    public Context context;
    public SearchRecordDbHelper historyDbHelper;
    public SQLiteDatabase database;
    /**
     * Reused list: each queryHistory call clears and refills it, then hands it to the flow view.
     */
    public ArrayList<String> historyItems = new ArrayList<>();

    public OnSearchClickListener searchListener;
    public OnBackClickListener backListener;
    public OnResultViewVisibleChangeListener resultVisibilityListener;

    public SearchPage(Context context) {
        super(context);
        this.context = context;
        // With null attrs every attribute falls back to its default value.
        readAttributes(context, null);
        initView();
    }

    public SearchPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initView();

    }

    public SearchPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initView();
    }

    /**
     * Order matters: views must be inflated before applyViewState styles them and loads history
     * into the flow view, and before listeners are bound.
     */
    private void initView() {
        inflateViews();
        applyViewState();
        bindListeners();
    }

    public void setOnClickBack(OnBackClickListener l) {
        this.backListener = l;
    }

    public void setOnClickSearch(OnSearchClickListener listener) {
        this.searchListener = listener;
    }

    public void setOnResultViewVisibleChanged(OnResultViewVisibleChangeListener l) {
        this.resultVisibilityListener = l;
    }

    public void setRecommendView(View v) {
        // Only the first view passed is kept; later calls are ignored while the container has a
        // child.
        if (recommendRoot.getChildCount() == 0) {
            recommendRoot.addView(v);
        }
    }

    public void setResultView(View v) {
        if (resultRoot.getChildCount() == 0) {
            resultRoot.addView(v);
        }
    }

    /**
     * Attributes are read by index; indexes 3 serve both text and hint color, and size defaults to
     * 15 sp, block height to 50 dp.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Search_View);
        textSize = typedArray.getDimension(R.styleable.Search_View_searchTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.getResources().getDisplayMetrics()));
        final int textColor = context.getResources().getColor(R.color.text_color_sub);
        this.textColor = typedArray.getColor(R.styleable.Search_View_searchTextColor, textColor);
        this.hintColor = typedArray.getColor(R.styleable.Search_View_searchTextColor, textColor);
        // Null when the attribute is absent, which leaves the input without a hint.
        this.hint = typedArray.getString(R.styleable.Search_View_searchTextHint);
        this.blockHeightDp = typedArray.getInteger(R.styleable.Search_View_searchBlockHeight, 50);
        this.backgroundColor = typedArray.getColor(R.styleable.Search_View_searchBlockColor, context.getResources().getColor(R.color.white));
        typedArray.recycle();
    }

    private void inflateViews() {
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        searchButton = findViewById(R.id.search_btn);
        searchInput = findViewById(R.id.et_search);
        searchBlock = findViewById(R.id.search_block);
        flowView = findViewById(R.id.search_flow);
        clearHistoryButton = findViewById(R.id.tv_clear);
        emptyHistoryText = findViewById(R.id.tv_none_histroy);
        backButton = findViewById(R.id.search_back);
        recommendRoot = findViewById(R.id.search_recommend_root);
        resultRoot = findViewById(R.id.search_reasult_root);
    }

    private void applyViewState() {
        historyDbHelper = new SearchRecordDbHelper(context);
        // An empty filter matches every record, so the full history appears at start.
        queryHistory("");
        // textSize is already in pixels, hence the pixel unit here rather than sp.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchInput.setTextColor(textColor);
        searchInput.setHintTextColor(hintColor);
        searchInput.setHint(hint);
        LinearLayout.LayoutParams searchBlockParam = (LinearLayout.LayoutParams) searchBlock.getLayoutParams();
        searchBlockParam.height = DensityUtil.dp2px(context, blockHeightDp);
        searchBlock.setBackgroundColor(backgroundColor);
        searchBlock.setLayoutParams(searchBlockParam);
    }

    private void bindListeners() {
        clearHistoryButton.setOnClickListener(v -> {
            // Requeries after deleting so the flow view empties and the empty-history text
            // appears.
            clearHistory();
            queryHistory("");
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            private String sinput;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after == 0 means the edit inserts nothing, so any edit that only removes
                // characters hides the result container and reports it invisible.
                if (after == 0) {
                    resultRoot.setVisibility(GONE);
                    if (resultVisibilityListener != null) {
                        resultVisibilityListener.onVisibleChanged(false);
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                sinput = searchInput.getText().toString();
                // Filtering runs on every edit, so each keystroke queries the database and
                // rebuilds the flow view.
                queryHistory(sinput);
            }
        });

        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Enter is acted on only at key down, so one press submits once rather than again on
            // key up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                submitSearch();
            }
            // On any key other than delete, at both key down and key up, the keyboard is hidden
            // while the input is non-empty.
            if (keyCode != KeyEvent.KEYCODE_DEL && !searchInput.getText().toString().equals("")) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            // Returning false lets the input still process the key itself.
            return false;
        });
        searchButton.setOnClickListener((v) -> submitSearch());

        flowView.setOnFlowItemClick(text -> {
            // Setting the text triggers the text watcher, which filters the history by the tag's
            // text before the search runs.
            searchInput.setText(text);
            // Unlike submitSearch, a tag tap does not insert a history record; the tag already
            // comes from history.
            if (searchListener != null && !searchInput.getText().toString().equals("")) {
                searchListener.onSearch(text);
                resultRoot.setVisibility(VISIBLE);
                if (resultVisibilityListener != null) {
                    resultVisibilityListener.onVisibleChanged(true);
                }
            }
        });
        backButton.setOnClickListener(v -> {
            // 仅当点击图标箭头，调用 onBack()
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            if (this.backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void submitSearch() {
        // The search is skipped for blank input, but the listener receives the untrimmed text.
        if (searchListener != null && !searchInput.getText().toString().trim().equals("")) {
            searchListener.onSearch(searchInput.getText().toString());
            resultRoot.setVisibility(VISIBLE);
            if (resultVisibilityListener != null) {
                resultVisibilityListener.onVisibleChanged(true);
            }
        }
        // Recording happens even when no search listener is set; only nonblank trimmed text that
        // is not yet stored is inserted, and then the unfiltered history is reloaded.
        if (!recordExists(searchInput.getText().toString().trim()) && !searchInput.getText().toString().trim().equals("")) {
            insertRecord(searchInput.getText().toString().trim());
            queryHistory("");
        }
    }

    /**
     * Exact-match lookup; any exception reports the name as present, so no insert is attempted.
     */
    private boolean recordExists(String name) {
        try {
            SQLiteDatabase database = historyDbHelper.getReadableDatabase();
            String sql = "select id as _id,name from records where name =?";
            Cursor cursor = database.rawQuery(sql, new String[]{name});
            boolean exists = cursor.moveToNext();
            cursor.close();
            return exists;
        } catch (Exception e) {
            return true;
        }
    }

    private void insertRecord(String name) {
        database = historyDbHelper.getWritableDatabase();
        String sql = "insert into records(name) values(?)";
        // The name is passed as a bound argument, so the query text goes in as a value, not as
        // SQL.
        database.execSQL(sql, new Object[]{name});
        database.close();
    }

    private void queryHistory(String s) {
        SQLiteDatabase database = historyDbHelper.getReadableDatabase();
        // Newest first by id. The filter is wrapped in % on both sides, so "do" matches "dog" and
        // "hotdog", and any % or _ inside s still acts as a wildcard.
        String sql = "select id as _id,name from records where name like ? order by id desc ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + s + "%"});
        historyItems.clear();
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            historyItems.add(name);
        }
        flowView.setItems(historyItems);
        // Unfiltered with records shows the clear button; filtered with matches shows neither; no
        // matches, filtered or not, shows the empty-history text.
        if (s.equals("") && cursor.getCount() != 0) {
            clearHistoryButton.setVisibility(VISIBLE);
            emptyHistoryText.setVisibility(GONE);
        } else if (cursor.getCount() != 0) {
            clearHistoryButton.setVisibility(GONE);
            emptyHistoryText.setVisibility(GONE);
        } else {
            clearHistoryButton.setVisibility(GONE);
            emptyHistoryText.setVisibility(VISIBLE);
        }
        // Closed only after getCount has been read above.
        cursor.close();
    }

    private void clearHistory() {
        database = historyDbHelper.getWritableDatabase();
        // Deletes every row in records, with no filter.
        String sql = "delete from records";
        database.execSQL(sql);
        database.close();
    }
}
