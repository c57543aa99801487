/*
 * Pins down how VideoCallingUtility.dialNumberToSipURI turns what a user typed into a SIP URI, and
 * which inputs it refuses with BadSipUriException.
 */
package com.dallezo.androidvideocalling.logic.service;

import static org.junit.Assert.assertEquals;

import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCallingUtilityTest
{
	@Test
	public void dialNumberBecomesSipUri() throws Exception
	{
		// Per these cases, surrounding spaces are trimmed and a bare number gets the given domain.
		// A null domain falls back to a default one. Input that already has a host keeps it and
		// gains a sip: scheme only when it has none, while sips: stays as given. A host with a
		// port becomes a URI with no user part.
		assertEquals("sip:1234@registrar.example", VideoCallingUtility.dialNumberToSipURI(" 1234 ", "registrar.example"));
		assertEquals("sip:1234@sipdomain.example", VideoCallingUtility.dialNumberToSipURI("1234", null));
		assertEquals("sip:alice@host.example", VideoCallingUtility.dialNumberToSipURI("alice@host.example", null));
		assertEquals("sips:bob@host.example", VideoCallingUtility.dialNumberToSipURI("sips:bob@host.example", null));
		assertEquals("sip:192.168.1.10:5060", VideoCallingUtility.dialNumberToSipURI("192.168.1.10:5060", null));
	}

	@Test(expected = BadSipUriException.class)
	public void blankNumberIsRejected() throws Exception
	{
		// Input that is only whitespace is empty once trimmed, so it must throw rather than yield
		// a URI with no user.
		VideoCallingUtility.dialNumberToSipURI("   ", null);
	}

	@Test(expected = BadSipUriException.class)
	public void malformedNumberIsRejected() throws Exception
	{
		// Inner spaces and punctuation make the input neither a number nor a user@host form, so it
		// is refused.
		VideoCallingUtility.dialNumberToSipURI("not a number!", null);
	}
}
