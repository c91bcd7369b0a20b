/*
 * Fragment base that tracks a selected template number. It takes the number from saved state or
 * arguments on creation, saves it on instance save and updates it from a local broadcast while
 * resumed. The receiver is registered in onResume and unregistered in onPause, so template changes
 * sent while paused are not seen.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;

public abstract class TemplatedFragment extends BaseFragment {
   /**
    * 0 means no template chosen yet; restoreTemplate fills it in only while it is still 0.
    */
   private int selectedTemplate = 0;

   private BroadcastReceiver templateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A broadcast without the extra selects template 1, and a broadcast always overwrites the
         // current value.
         int template = intent.getIntExtra("TemplatedFragment.selectedTemplate", 1);
         TemplatedFragment.this.setSelectedTemplate(template);
      }
   };

   public int getSelectedTemplate() {
      return this.selectedTemplate;
   }

   public void setSelectedTemplate(int selectedTemplate) {
      this.selectedTemplate = selectedTemplate;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      // A fresh start reads the template from the arguments, while a recreation reads the saved
      // state. If there are no arguments the Bundle is null and nothing is restored.
      if(savedInstanceState == null) {
         savedInstanceState = args;
      }

      if(savedInstanceState != null) {
         restoreTemplate(savedInstanceState);
      }
   }

   private void restoreTemplate(Bundle state) {
      // A bundle without the key gives 0, so arguments with no template leave the field at 0.
      int template = state.getInt("TemplatedFragment.selectedTemplate");
      if(this.selectedTemplate == 0) {
         this.setSelectedTemplate(template);
      }

   }

   @Override
   public void onSaveInstanceState(Bundle state) {
      super.onSaveInstanceState(state);
      state.putInt("TemplatedFragment.selectedTemplate", this.selectedTemplate);
   }

   @Override
   public void onPause() {
      super.onPause();
      // Both registration and removal go through the application context, so the same
      // LocalBroadcastManager instance removes what onResume registered.
      LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext()).unregisterReceiver(this.templateReceiver);
   }

   @Override
   public void onResume() {
      super.onResume();
      LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this.getActivity().getApplicationContext());
      IntentFilter criteria = new IntentFilter();
      criteria.addAction("PPNativeHomeActivity.templateSelection");
      bManager.registerReceiver(this.templateReceiver, criteria);
   }
}
