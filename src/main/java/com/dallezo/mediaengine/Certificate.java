/*
 * Read-only view of a certificate's fields and its root certificate.
 */
package com.dallezo.mediaengine;

public interface Certificate extends MediaEngineObject
{  
	String getThumbprint();

	String getIssuer();
	
	String getSerial();
	
	String getValidFrom();
	
	String getValidUntil();
	
	String getSubject();
	
	String getX509();
	
	Certificate getRootCertificate();
}
