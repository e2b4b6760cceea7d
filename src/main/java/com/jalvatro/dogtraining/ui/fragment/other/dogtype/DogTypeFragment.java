/*
 * Bottom sheet that lists dog breeds under letter headers, with an A–Z side index, and reports the
 * tapped breed to a listener. initData sizes the sheet, fills the index bar, loads breed names
 * from the dogtype.json asset, sorts them and appends a catch-all entry, then builds the list. The
 * adapter, the sticky-header decoration and both click handlers share the types list it produces.
 * getIndexLetter supplies the grouping letter for both headers and index-bar jumps, so the two
 * agree.
 */
package com.jalvatro.dogtraining.ui.fragment.other.dogtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.DogTypeBean;
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment;
import com.google.gson.Gson;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.jalvatro.dogtraining.util.DensityUtil;
import com.github.promeg.pinyinhelper.Pinyin;
import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import qdx.indexbarlayout.IndexLayout;
import qdx.stickyheaderdecoration.NormalDecoration;

public class DogTypeFragment extends SheetFragment {
    public static final String TAG = "DogTypeFragment";

    public ViewGroup root;
    public ByRecyclerView recyclerView;
    public IndexLayout indexLayout;
    /**
     * Rows in display order; a row's position here is its adapter position, which the click and
     * scroll handlers depend on.
     */
    public ArrayList<String> types;
    public LinearLayoutManager layoutManager;

    public OnTypeSelectedListener listener;

    public static DogTypeFragment newInstance() {
        return new DogTypeFragment();
    }

    @Override
    public void initListener() {
        // Jumps to the first row whose grouping letter equals the touched index, scanning linearly
        // and stopping at the first match. If no breed falls under that letter, nothing scrolls.
        // Offset 0 places the matched row at the top of the list.
        indexLayout.getIndexBar().setIndexChangeListener(index -> {
            for (int i = 0; i < types.size(); i++) {
                String indexLetter = getIndexLetter(types.get(i));
                if (index.equals(indexLetter)) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });

        recyclerView.setOnItemClickListener((view1, position) -> {
            if(listener!=null){
                listener.onTypeSelected(types.get(position));
            }
            // The sheet closes on every tap, whether or not a listener is set.
            dismiss();
        });
    }

    private void initRecyclerView() {
        NormalDecoration decoration = new NormalDecoration() {
            @Override
            public String getHeaderName(int position) {
                // Each row's header comes from the same function the index bar uses, so a jump
                // always lands on a row under the touched letter's header.
                return getIndexLetter(types.get(position));
            }
        };

        decoration.setHeaderHeight(DensityUtil.dp2px(getActivity(),30));
        layoutManager=new LinearLayoutManager(getActivity());
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(R.layout.item_dog_type,types) {
            @Override
            public void bindView(BaseByViewHolder<String> holder, String item, int position) {
                ViewGroup.MarginLayoutParams params= (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Rows are recycled, so every other row resets the margin to 0; otherwise a view
                // that once held the last row would carry the 60-pixel gap to other positions.
                if(position==types.size()-1){
                    params.bottomMargin=60;
                }else{
                    params.bottomMargin=0;
                }
                holder.setText(R.id.idt_tv,item);
            }
        };

        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The catch-all entry is its own header; every other type is keyed by the first character of
     * its first character's pinyin. Throws on an empty string.
     */
    private String getIndexLetter(String s) {
        // This value never matches an A–Z bar entry, so the index bar cannot jump to the catch-all
        // row.
        if (s.equals("其它"))
            return s;
        return String.valueOf(Pinyin.toPinyin(s.charAt(0)).charAt(0));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.dogtype_layout,container,false);
        root=view.findViewById(R.id.dtl_root);
        indexLayout=view.findViewById(R.id.dtl_indexlayout);
        recyclerView=view.findViewById(R.id.dtl_rv);
        return view;
    }

    @Override
    public void initData() {
        // Fixes the sheet height at four fifths of the screen; a 1920-pixel screen gives 1920/5*4
        // = 1536.
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (DensityUtil.getScreenHeight(getActivity())/5*4)
        ));

        ArrayList<String> indexes = new ArrayList<>();
        // Always the full 26 letters A through Z, whether or not any breed uses a given letter.
        for(char i='A';i<='Z';i++){
            indexes.add(String.valueOf(i));
        }
        indexLayout.getIndexBar().setIndexsList(indexes);
        indexLayout.setIndexBarHeightRatio(0.9f);

        String json = ResourceUtils.readAssets2String("dogtype.json");
        List<DogTypeBean.RecordBean> recordsBeans = new Gson().fromJson(json, DogTypeBean.class).getRecordsBeans();

        types = new ArrayList<>();
        for (DogTypeBean.RecordBean r:recordsBeans) {
            types.add(r.getType());
        }
        // Sorted with the Chinese-locale collator instead of plain string order; the catch-all
        // entry is appended after sorting, so it is always the last row.
        Collator c = Collator.getInstance(Locale.CHINA);
        Collections.sort(types,c);
        types.add("其它");

        // Called only after types is filled, because the adapter and the decoration both read it.
        initRecyclerView();
    }


    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTypeSelectedListener{
        void onTypeSelected(String type);
    }
}
