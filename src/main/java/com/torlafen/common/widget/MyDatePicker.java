/*
 * Builds and shows a full-screen dialog around a DatePicker for choosing a year and month, and
 * reports the choice through a BaseCallback. initConfig must be called before show, because show
 * reads the three visibility flags when it hides spinners. Each call to show dismisses any earlier
 * dialog, inflates a fresh layout, wires the back area and the OK and cancel controls, hides the
 * unwanted spinners by reflection and then sizes the window to the screen. A successful choice and
 * a reflection failure both go through the same callback, told apart by the result code.
 */
package com.torlafen.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlafen.R;
import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MyDatePicker {
    private Activity activity;
    private BaseCallback baseCallback;
    private View my_date_picker_dialog;
    private TextView my_date_picker_ok_tv;
    private TextView my_date_picker_cannel_tv;
    private Dialog dialog;
    private RelativeLayout my_date_picker_back_rl;
    private DatePicker my_date_picker;
    /**
     * These are boxed flags that stay null until initConfig runs. Unboxing a null flag in initShow
     * throws, and the catch turns that into a FAIL callback.
     */
    private Boolean isShowYear, isShowMonth, isShowDay;

    public MyDatePicker(Activity activity, BaseCallback baseCallback) {
        this.activity = activity;
        this.baseCallback = baseCallback;
    }

    public void initConfig(Boolean isShowYear, Boolean isShowMonth, Boolean isShowDay) {
        this.isShowYear = isShowYear;
        this.isShowMonth = isShowMonth;
        this.isShowDay = isShowDay;
    }

    /**
     * Reaches the DatePicker's private spinner fields by name on the picker's exact runtime class,
     * because getDeclaredField does not search superclasses. A missing year or month field throws
     * and is reported as FAIL, which skips the later hides, but the dialog still opens.
     */
    private void initShow() {
        try {
            Class c = my_date_picker.getClass();
            if (!isShowYear) {
                Field year = c.getDeclaredField("mYearSpinner");
                year.setAccessible(true);
                NumberPicker picker = (NumberPicker) year.get(my_date_picker);
                picker.setVisibility(View.GONE);
            }
            if (!isShowMonth) {
                Field month = c.getDeclaredField("mMonthSpinner");
                month.setAccessible(true);
                NumberPicker picker = (NumberPicker) month.get(my_date_picker);
                picker.setVisibility(View.GONE);
            }
            if (!isShowDay) {
                hidDay(my_date_picker);

            }
        } catch (Exception e) {
            ResultVo resultVo = new ResultVo();
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg(e.getMessage());
            baseCallback.callback(resultVo);
        }
    }

    /**
     * Scans all declared fields instead of looking one up by name, so a picker without mDaySpinner
     * is left unchanged rather than raising NoSuchFieldException.
     */
    private void hidDay(DatePicker mDatePicker) {
        Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerfFields) {
            if ("mDaySpinner".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(mDatePicker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    public void dismiss() {
        // Acts only on a dialog that exists, is showing and belongs to an activity that is not
        // finishing, so repeated or early calls do nothing.
        if (dialog != null && dialog.isShowing() && (activity != null && !activity.isFinishing())) {
            dialog.dismiss();
        }
    }


    public void show() {
        // Closes any dialog left from an earlier show before the fields are replaced with new
        // views.
        dismiss();
        my_date_picker_dialog = activity.getLayoutInflater().inflate(R.layout.dialog_my_date_picker, null);
        my_date_picker = (DatePicker) my_date_picker_dialog.findViewById(R.id.my_date_picker);
        my_date_picker_back_rl = (RelativeLayout) my_date_picker_dialog.findViewById(R.id.my_date_picker_back_rl);
        my_date_picker_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        my_date_picker_ok_tv = (TextView) my_date_picker_dialog.findViewById(R.id.my_date_picker_ok_tv);
        my_date_picker_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int y = my_date_picker.getYear();
                // DatePicker months start at 0, so January comes back as 0 and is reported as 1.
                // The day is never included in the result.
                int m = my_date_picker.getMonth() + 1;

                ResultVo resultVo = new ResultVo();
                resultVo.setOperatorCode(ResultVo.OPERATOR_6);
                resultVo.setCode(ResultVo.SUCCESS);
                Map<String, Object> data = new HashMap<>();
                data.put("year", y);
                data.put("month", m);
                resultVo.setData(data);
                baseCallback.callback(resultVo);
                dismiss();
            }
        });
        my_date_picker_cannel_tv = (TextView) my_date_picker_dialog.findViewById(R.id.my_date_picker_cannel_tv);
        my_date_picker_cannel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This must follow the lookup of my_date_picker, which it inspects.
        initShow();
        dialog = new MyDialog(activity, R.style.progressLoding, my_date_picker_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width and height come from the display metrics, so the dialog window covers the whole
        // screen, for example 1080 x 1920 pixels on a display of that size.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        dialog.getWindow().setAttributes(lp);
    }

}
