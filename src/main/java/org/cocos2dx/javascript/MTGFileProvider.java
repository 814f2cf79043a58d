/*
 * Adds nothing to androidx FileProvider; it only gives that provider a class of its own.
 */
package org.cocos2dx.javascript;

import androidx.core.content.FileProvider;

public class MTGFileProvider extends FileProvider {
}
