package com.valbezo.azan.Activity.Dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valbezo.azan.Activity.util.AppConstant;

import java.util.Calendar;

/**
 * Time picker opened by SettingActivity. The picked hour (0-23) and minute go to the handler in
 * the message's data, under AppConstant.HOUR and AppConstant.MINUTE.
 */
public class MyDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    Handler handler;

    public MyDialogFragment(Handler handler) {
        this.handler = handler;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts at the current time, on a 12-hour picker like the times the app shows.
        Calendar calendar = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Bundle b = new Bundle();
        b.putInt(AppConstant.HOUR, hourOfDay);
        b.putInt(AppConstant.MINUTE, minute);
        Message msg = new Message();
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
