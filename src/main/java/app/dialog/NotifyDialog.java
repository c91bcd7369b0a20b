/*
 * Shows a small translucent notification near the top-right of the screen, with an optional icon
 * and the text of the "msg" argument. It closes on a tap, on a touch outside, or after a delay.
 * onCreateDialog builds the window and a dismiss task, onStart schedules that task, and onStop and
 * onDismiss cancel it, so a dialog that was stopped gets a full new delay when it starts again.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.config.AppDrawableIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.images.BitmapLoader;

import com.ralsavia.reader.util.FileUtils;

import java.io.File;

public class NotifyDialog extends DialogFragment{

	private Handler dismissHandler;
	private Runnable dismissRunnable;
	private int dismissDelayMs;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(null);
		
		Drawable transparentDrawable = getActivity().getResources().getDrawable(AppDrawableIds.DIALOG_BACKGROUND);
		dialog.getWindow().setBackgroundDrawable(transparentDrawable);
		
		LayoutParams params = new LayoutParams();
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		
		int tempX = 125;
		int tempY = 55;
		
		//set of location in the screen
		Bundle arguments = getArguments();
		// Arguments are optional for placement only; the delay and message below read them without
		// a null check, so the dialog needs arguments.
		if (arguments != null){
			tempX = arguments.getInt("top_position", 125);
			tempY = arguments.getInt("right_position", 55);
		}
		
		// The value read from "top_position" becomes y and the value from "right_position" becomes
		// x; with RIGHT|TOP gravity these are offsets from the top and right edges, so the
		// defaults place the dialog 55 from the right and 125 from the top.
		params.x = tempY;
		params.y = tempX;
		
		window.setAttributes(params);

		// Created on the thread running onCreateDialog, so the dismiss runs on that thread's
		// looper; onCreateDialog runs before onStart, which relies on these fields.
		dismissHandler = new Handler();
		dismissRunnable = new Runnable(){
			@Override
			public void run() {
				dismiss();
			}
			
		};
		
		dismissDelayMs = getArguments().getInt("millisecs_to_dismiss", 5000);
		
		return dialog;
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		int layout = AppLayoutIds.NOTIFY_LAYOUT;
		View view = inflater.inflate(layout, container);
		
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dismiss();
			}
		});
		
		//Load drawable
		String iconPath = FileUtils.getHomeFolderPath() + "/assets/notify-check.png";
		File f = new File(iconPath);
		// When the icon file is absent, the icon view keeps whatever the layout gives it.
		if(f.exists()){
			BitmapLoader bl = new BitmapLoader(this.getResources(), this.getActivity().getAssets());
			BitmapDrawable bmpdraw = bl.loadFile(iconPath, 32);		

			ImageView iconView = (ImageView) view.findViewById(AppViewIds.NOTIFY_ICON);
			iconView.setImageDrawable(bmpdraw);
		}
		
		TextView text = (TextView) view.findViewById(AppViewIds.NOTIFY_MESSAGE);
		
		String msg = getArguments().getString("msg");
		
		text.setText(msg);
		
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if ((dismissHandler != null) && (dismissRunnable != null)){
			dismissHandler.removeCallbacks(dismissRunnable);
		}

		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart(){
		dismissHandler.postDelayed(dismissRunnable, dismissDelayMs);
		super.onStart();
	}

	@Override
	public void onStop(){
		// The timed dismiss is dropped while stopped; onStart schedules it again.
		dismissHandler.removeCallbacks(dismissRunnable);
		super.onStop();
	}
}
