/*
 * Declares an empty class with no fields or methods.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

public class MessageTitleView {

}
