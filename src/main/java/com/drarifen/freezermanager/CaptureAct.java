/*
 * Gives the barcode scanner library's capture screen a class within this app, unchanged.
 */
package com.drarifen.freezermanager;

public class CaptureAct extends com.journeyapps.barcodescanner.CaptureActivity{}
