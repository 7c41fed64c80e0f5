/*
 * Shows a bundled HTML agreement page from the app assets in a web view, with zoom turned off. The
 * screen is open without login. On back it finishes as usual and then plays a slide-down exit.
 */
package me.adore.matchmaker.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import me.adore.matchmaker.R;
import me.adore.matchmaker.ui.activity.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        final WebView webView = (WebView) findViewById( R.id.web_view );
        webView.getSettings().setSupportZoom( false );
        webView.loadUrl( "file:///android_asset/htm/agreement.html" );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideDownOut();
    }
}
