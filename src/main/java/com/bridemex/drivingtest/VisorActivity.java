package com.bridemex.drivingtest;

import android.os.Bundle;
import android.webkit.WebView;

import com.bridemex.dttnzfreemium.R;

public class VisorActivity extends BaseActivity
{
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visor);
        
        // When the activity is recreated, the saved bundle is read instead of the intent. Either
        // bundle must carry "title" and "url".
        Bundle extras = savedInstanceState;
        
        if(extras == null)
        	extras = getIntent().getExtras();
        
        String title = extras.getString("title");
        String name = extras.getString("url");

        setTitle(title);

        this.webView = (WebView) findViewById(R.id.webView);
		this.webView.loadUrl(name);
    }
}
