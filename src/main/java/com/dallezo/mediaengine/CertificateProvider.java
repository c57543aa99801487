/*
 * Requests a certificate from subject fields, then exposes the certificate, private key, retrieval
 * state and reason code.
 */
package com.dallezo.mediaengine;

public interface CertificateProvider extends MediaEngineObject
{
	void obtainCertificate( String displayName, String country, 
			String organization, String organizationalUnit,
			String state, String email);
	
	String getCertificate();
	
	String getPrivateKey();
	
	DVCertificateRetrievalState getState();

	DVCertificateRetrievalReasonCode getReasonCode();	
}
