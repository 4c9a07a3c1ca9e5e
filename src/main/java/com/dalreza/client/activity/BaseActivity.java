package com.dalreza.client.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类
 */

public class BaseActivity extends AppCompatActivity {
}
