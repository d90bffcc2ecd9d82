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
        
        // The launch extras hold the intent's "title" and "url", also when the activity is
        // recreated.
        Bundle extras = getLaunchExtras();
        
        if(extras == null)
        	extras = getIntent().getExtras();
        
        String title = extras.getString("title");
        String url = extras.getString("url");

        setTitle(title);

        this.webView = findViewById(R.id.webView);
		this.webView.loadUrl(url);
    }
}
