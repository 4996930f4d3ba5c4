/*
 * Hosts the React Native root component and, on creation, sets classic header and footer defaults
 * for SmartRefreshLayout views and records privacy consent for the AMap SDK.
 */
package com.dordetra;

import android.os.Bundle;

import com.amap.api.maps.MapsInitializer;
import com.facebook.react.ReactActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These creators are set through static methods, so every refresh layout built afterwards gets
    // them.
    SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
      return new ClassicsFooter(context);
    });
    SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
      return new ClassicsHeader(context);
    });
    // Every flag is passed as true.
    MapsInitializer.updatePrivacyShow(this, true, true);
    MapsInitializer.updatePrivacyAgree(this, true);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "DordeTra";
  }
}
