package com.zalrotra.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that work without the sync machinery of BaseActivity (feedback bot, custom
 * feedback, handout details, legals, signup); they use only AppCompatActivity's API through it.
 */
public class HTBaseActivity extends AppCompatActivity {
}
