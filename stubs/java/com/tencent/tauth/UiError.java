// Stand-in for the Tencent QQ SDK UiError: why a QQ request failed (the share stand-in never fails).
package com.tencent.tauth;

public class UiError {
}
