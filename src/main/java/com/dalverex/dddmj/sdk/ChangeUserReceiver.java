package com.dalverex.dddmj.sdk;

/**
 * Named only by a field of HuaweiSdkManager that nothing sets.
 */
public class ChangeUserReceiver {
}
