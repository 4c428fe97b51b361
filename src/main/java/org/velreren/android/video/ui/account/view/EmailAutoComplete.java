/*
 * An email field that suggests complete addresses as the user types. A TextWatcher rebuilds a
 * suggestion list owned by SuggestionAdapter on every change. The list starts with the raw input,
 * then adds completions that join the text before "@" to the chosen domain suffixes. The adapter's
 * filter just returns that list. The fromInit flag suppresses the drop-down for the one change
 * that follows setup or a non-empty setText.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import org.velreren.android.video.ui.account.AccountResources;

import java.util.ArrayList;
import java.util.List;

public class EmailAutoComplete extends AutoCompleteTextView {
    private String[] domainSuffixes;
    /**
     * While true, the next afterTextChanged updates the list but shows no drop-down and then
     * clears the flag.
     */
    private  boolean fromInit = false;

    public EmailAutoComplete(Context context) {
        super(context);
        setupAutoComplete(context, true);
    }

    public EmailAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception from setup is discarded, so inflation from XML goes on with whatever setup
        // finished.
        try{
            setupAutoComplete(context, true);
        } catch (Exception e) {
        }
    }

    private void setupAutoComplete(final Context context, boolean init) {

        // The suffix array is fixed once per setup, and isTaiwanMode() picks which set and order
        // is used.
        if(PassportSdk.getUserDataStore().isTaiwanMode()){
            domainSuffixes = new String[]{"@yahoo.com.tw","@hotmail.com","@gmail.com","@qq.com","@126.com","@163.com","@vip.163.com"
                    ,"@sina.com","@sina.cn","@foxmail.com","@139.com","@tom.com","@188.com"};
        }else {
            domainSuffixes = new String[]{"@qq.com","@126.com","@163.com","@vip.163.com"
                    ,"@sina.com","@sina.cn","@hotmail.com","@gmail.com","@foxmail.com","@yahoo.com","@yahoo.com.cn","@yahoo.cn","@139.com","@tom.com","@188.com"};

        }
        fromInit = init;
        setDropDownBackgroundResource(AccountResources.DrawableRes.psdk_phone_autocomplete_input_bg);
        final SuggestionAdapter adapter = new SuggestionAdapter(context);
        setAdapter(adapter);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String input = s.toString();

                // Row 0 always echoes what was typed, including an empty string, which alone fills
                // the list when the field is empty.
                if (null != adapter.suggestions){
                    adapter.suggestions.clear();
                    adapter.suggestions.add(input);//第一条显示输入的内容
                }
                //搜索额关联内容解析
                if (input.length() > 0){
                    for (String domain : domainSuffixes) {
                        // With "@", the text after the first "@" must be a substring of a suffix.
                        // For example, "ab@" gives an empty prefix that every suffix contains, so
                        // every suffix yields "ab" plus that suffix. Without "@", each suffix is
                        // simply appended to the input.
                        if (input.contains("@")) {
                            String inputPreFix = input.substring(input.indexOf("@")+1,input.length());
                            System.out.println("filter-->" + inputPreFix);
                            if (domain.contains(inputPreFix)){
                                String emailcomplete = input.substring(0, input.indexOf("@")) + domain;
                                adapter.suggestions.add(emailcomplete);
                            }
                        }else {
                            String emailcomplete = input + domain;
                            adapter.suggestions.add(emailcomplete);
                        }
                    }
                    // When exactly one completion matches and it equals the typed text, as once a
                    // full address is entered, the list is emptied so the drop-down would only
                    // repeat the input.
                    if (null != adapter.suggestions && adapter.suggestions.size() == 2 && adapter.suggestions.get(0).equals(adapter.suggestions.get(1))){
                        adapter.suggestions.clear();
                    }
                }
                // The drop-down is shown directly instead of waiting for filtering, so it reflects
                // the list just rebuilt.
                if (null != context && !fromInit){
                    adapter.notifyDataSetChanged();
                    showDropDown();
                }
                if (fromInit){
                    fromInit = false;
                }
            }
        });
        // Suggestions start from the first typed character.
        setThreshold(1);//输入一个字开始提示
    }

    /**
     * 词提示处理
     */
    class SuggestionAdapter extends BaseAdapter implements Filterable {
        private Context context;
        /**
         * The TextWatcher in setupAutoComplete clears and refills this list directly, so the
         * adapter never copies it.
         */
        List<String> suggestions;
        private SuggestionFilter filter;

        private class SuggestionFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if(null == suggestions){
                    suggestions = new ArrayList<>();
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result invalidates the data so the drop-down closes instead of showing
                // nothing.
                if(results.count > 0){
                    notifyDataSetChanged();
                }else{
                    notifyDataSetInvalidated();
                }
            }
        }


        public SuggestionAdapter(Context context) {
            this.context = context;
            suggestions = new ArrayList<>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // New rows are plain TextViews at size 14 with 20 px vertical padding. Recycled rows
            // keep that style and only get new text.
            if (convertView == null) {
                textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(AccountResources.ColorRes.psdk_a3_text));
                textView.setTextSize(14);
                textView.setPadding(3, 20, 0, 20);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(suggestions.get(position));
            return textView;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public Object getItem(int i) {
            if (suggestions == null) {
                return null;
            }

            return suggestions.get(i);
        }

        @Override
        public int getCount() {
            if (suggestions == null) {
                return 0;
            }
            return suggestions.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new SuggestionFilter();
            }
            return filter;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Non-empty text set in code marks the next change as initial so no drop-down appears;
        // null text is treated as empty.
        if(text != null && !StringUtils.isEmpty(text.toString())){
            fromInit = true;
        }
    }

    /**
     * Lets callers suppress the drop-down for the next text change, or re-enable it, without
     * changing the text.
     */
    public void setFrominit(boolean initflag){
        fromInit = initflag;
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
        // Moving the cursor past index 0, such as to the end after text is set in code, closes any
        // open drop-down; index 0 leaves it open.
        if(index > 0){
            dismissDropDown();
        }
    }
}
