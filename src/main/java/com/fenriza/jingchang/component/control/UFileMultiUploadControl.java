/*
 * Declares an empty control class with no fields or methods.
 */
package com.fenriza.jingchang.component.control;

public class UFileMultiUploadControl{
}
