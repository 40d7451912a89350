/*
 * Shows the binding-success screen; its one button sends the host dialog activity to the
 * "GooglePay" destination. The button is bound in onCreateView and gets its listener in
 * onActivityCreated, which runs afterwards.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;

public class LoginBandingNewFragment extends BaseFragment {

  private Button bandSuccessButton;
  private View rootView;



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initListeners();
  }

  private void initListeners() {
    bandSuccessButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NewMainDialogActivity.getInstance().navigateTo("GooglePay");

      }
    });
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with hostActivity and no parent view; the framework attaches the returned rootView.
    rootView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity,
        "eg_new_pay_gamepay_banding_fragment_layout"), null);
    bandSuccessButton = (Button) findView(rootView, "eg_new_pay_banding_success_btn");
    return rootView;
  }


}
