/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.nd.hairdressing.common.tools;

public class FileDownloader {
}
