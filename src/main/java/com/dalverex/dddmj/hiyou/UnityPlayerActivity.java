/*
 * Declares an empty subclass that inherits all behavior from UnityPlayerNativeActivity unchanged.
 */
package com.dalverex.dddmj.hiyou;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
