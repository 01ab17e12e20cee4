/*
 * Declares an Activity with no members, so it uses only inherited Activity behavior.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;

public class ModelSearchActivity extends Activity{

}
