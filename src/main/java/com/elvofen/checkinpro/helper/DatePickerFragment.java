package com.elvofen.checkinpro.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker opened on today's date. The date set goes to the activity's onDatePicked, with the
 * "isFromDate" argument telling which field it is for.
 */
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	public interface DatePickerDialogListener {
		void onDatePicked(DialogFragment dialog, Calendar c, boolean isFromDate);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		((DatePickerDialogListener) getActivity()).onDatePicked(this, c,
				getArguments().getBoolean("isFromDate"));
	}
}
