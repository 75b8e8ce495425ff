/*
 * Shows a full-screen picker of gift quantities and hands the chosen number back to the send-gift
 * dialog that owns it. Each show call dismisses any open picker and inflates a fresh layout. It
 * wires the back area and both buttons to close the picker. It then builds a new list helper
 * filled with the fixed quantities 1, 3, 5, 10 and 99. A row tap reaches afterSelected through
 * that helper, which forwards the number to the owning dialog and then closes the picker.
 */
package com.torlafen.index.view.imp;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择赠送礼物数量
 */
public class IndexAnchorDetailSendGiftSelectNumDialog {

    /**
     * Dialog from the most recent show call; it is replaced on every show and is null until the
     * first one.
     */
    private Dialog sDialog;

    private Activity sActivity;

    private View dialog_index_anchor_detail_send_gift_select_num;
    private LinearLayout dialog_index_anchor_detail_send_gift_select_num_back_ll;
    private TextView index_anchor_detail_send_gift_select_num_cancel_tv;
    private TextView index_anchor_detail_send_gift_select_num_ok_tv;

    private IndexAnchorDetailSendGiftSelectNumListView listView;

    /**
     * Owner that receives the selected quantity through afterSelectedNum.
     */
    private IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog;

    public IndexAnchorDetailSendGiftSelectNumDialog(Activity activity, IndexAnchorDetailSendGiftDialog indexAnchorDetailSendGiftDialog) {
        this.sActivity = activity;

        this.indexAnchorDetailSendGiftDialog = indexAnchorDetailSendGiftDialog;
    }

    public void dismiss(){
        // Dismisses only a dialog that exists and is showing, and skips this once the activity is
        // finishing, so calling it before the first show or repeatedly does nothing.
        if(sDialog !=null && sDialog.isShowing() && sActivity != null && !sActivity.isFinishing()){
            sDialog.dismiss();
        }
    }

    public void show(Integer uid) {

        // Closes a picker left open by an earlier call before the fields below are overwritten
        // with new views.
        dismiss();

        dialog_index_anchor_detail_send_gift_select_num = sActivity.getLayoutInflater().inflate(R.layout.dialog_index_anchor_detail_send_gift_select_num,null);

        dialog_index_anchor_detail_send_gift_select_num_back_ll = dialog_index_anchor_detail_send_gift_select_num.findViewById(R.id.dialog_index_anchor_detail_send_gift_select_num_back_ll);
        dialog_index_anchor_detail_send_gift_select_num_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        index_anchor_detail_send_gift_select_num_cancel_tv = dialog_index_anchor_detail_send_gift_select_num.findViewById(R.id.index_anchor_detail_send_gift_select_num_cancel_tv);
        index_anchor_detail_send_gift_select_num_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The OK button only closes the picker; a quantity is reported only by tapping a row.
        index_anchor_detail_send_gift_select_num_ok_tv = dialog_index_anchor_detail_send_gift_select_num.findViewById(R.id.index_anchor_detail_send_gift_select_num_ok_tv);
        index_anchor_detail_send_gift_select_num_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The helper must exist before initData, which hands it the rows; it is rebuilt on every
        // show, so row views cached during an earlier show are not reused.
        listView = new IndexAnchorDetailSendGiftSelectNumListView(sActivity,dialog_index_anchor_detail_send_gift_select_num,this);

        initData();

        sDialog = new MyDialog(sActivity,R.style.progressLoding,dialog_index_anchor_detail_send_gift_select_num);

        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(false);
        // The last setting wins, so together with setCancelable(false) neither outside touches nor
        // the back key close the dialog; only the back area, the buttons or a selection do.
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();


        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window attributes are changed after show so the dialog covers the full display width
        // and height in pixels.
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();

        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        sDialog.getWindow().setAttributes(lp);

    }

    private void initData() {

        // Each row is a map with a display string under "name" and the Integer passed back under
        // "value"; list order is row position, so position 4 yields 99.
        List<Map<String,Object>> itemList = new ArrayList<Map<String,Object>>();

        Map<String, Object> tempMap1 = new HashMap<>();
        tempMap1.put("name","1");
        tempMap1.put("value",1);
        itemList.add(tempMap1);

        Map<String, Object> tempMap3 = new HashMap<>();
        tempMap3.put("name","3");
        tempMap3.put("value",3);
        itemList.add(tempMap3);

        Map<String, Object> tempMap5 = new HashMap<>();
        tempMap5.put("name","5");
        tempMap5.put("value",5);
        itemList.add(tempMap5);

        Map<String, Object> tempMap10 = new HashMap<>();
        tempMap10.put("name","10");
        tempMap10.put("value",10);
        itemList.add(tempMap10);

        Map<String, Object> tempMap99 = new HashMap<>();
        tempMap99.put("name","99");
        tempMap99.put("value",99);
        itemList.add(tempMap99);

        listView.createListView(itemList);
    }

    /**
     * Called by the list helper on a row tap; the owner is notified before the picker closes.
     */
    public void afterSelected(Integer number) {
        indexAnchorDetailSendGiftDialog.afterSelectedNum(number);
        dismiss();
    }

}
