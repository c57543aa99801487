package com.dallezo.androidvideocalling.logic.service;

import android.net.Uri;
import android.util.Base64;

import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.ValidationException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for turning user input and launch links into SIP URIs and for validating AORs.
 */
public final class VideoCallingUtility
{
	private static final Logger LOG = LoggerFactory.getLogger(VideoCallingUtility.class);

	private static final String REMOTE_CONTACT_C3C    = "+com.dallezo.confapi.v";

	private static final String SIP_PREFIX  = "sip:";
	private static final String SIPS_PREFIX = "sips:";

	private static final String DEFAULT_DOMAIN               = "sipdomain.example";

	private static final String INFOCUS_121_URI_SCHEME      = "infocus-121";
	private static final String INFOCUS_121_URI_SCHEME_HTTP = "http";
	private static final String INFOCUS_121_URI_DOMAIN      = "launch.example";
	private static final String INFOCUS_121_URI_DOMAIN_TEST = "launch-test.example";
	private static final String INFOCUS_121_URI_PATH        = "/launch";

	/**
	 * Regular expression used to check if the given input string is an email address,
	 * possibly prefixed with sip: or sips:.
	 * The expression check groups of letters and number divided by a point '.', followed by an @ sign
	 * and some more groups followed by a point '.' and country
	 * It works in all the given cases, but some cases can be missed, for example:
	 * -A@B.c
	 * -A@B.c.d
	 * In this example ".c" will be recognized as top level domain.
	 * */
	private static final Pattern PATTERN_EMAIL_URI = Pattern.compile("^(sips?:)?([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+\\.[a-zA-Z]+$");

	/**
	 * Regular expression used to just a string that only includes letters, numbers, underscores,
	 * dashes or dots, optionally followed by a port, but doesn't have a @
	 * */
	private static final Pattern PATTERN_NUMBER_ONLY = Pattern.compile("^([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+(:[0-9]+)?$");

	/**
	 * Regular expression used to check for a number put together with a dot character,
	 * which might potentially add a port number. This is basically used to check for a dotted format
	 * Example:
	 * 110.122.2.1
	 * 134.33.12.58:1234
	 */
	private static final Pattern PATTERN_IPV4_PORT = Pattern.compile("^(sips?:)?(([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@)?(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(?::6553[0-5]|:655[0-2][0-9]|:65[0-4][0-9]{2}|:6[0-4][0-9]{3}|:[1-5]?[0-9]{4}|:[1-9][0-9]{0,3}?)?$");

	/**
	 * Regular expression used to check for the existence of a SIP suffix that starts from
	 * a semicolon. Any initial text between sip: and ; is ignored. If there's a match with this
	 * regex then anything after the semicolon is instead ignored.
	 * */
	private static final Pattern PATTERN_SIP_SUFFIX = Pattern.compile("(;[a-zA-Z]+=[0-9a-zA-Z]+)");

	/**
	 * Regular expression used to check for the existence of a suffix in the form ":portNumber"
	 * */
	private static final Pattern PATTERN_PORT_SUFFIX = Pattern.compile("(:[0-9]+)$");

	/**
	 * Regular expression used to check if a host can be translated in a SIP URL
	 */
	private static final Pattern PATTERN_SIP_HOST = Pattern.compile("^(sip:)?([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+\\.[a-zA-Z]+$");

	/**
	 * Regular expression used to check if a string is a valid AOR
	 */
	private static final Pattern PATTERN_AOR = Pattern.compile("^(sip:)?([a-zA-Z0-9]+\\.)*[a-zA-Z0-9_.-]+(:[0-9]+)?@([a-zA-Z0-9_-]+\\.)*[a-zA-Z0-9_-]+\\.[a-zA-Z]+$");

	/** Regular expression used for checking if a string is Base64 coded.*/
	private static final Pattern PATTERN_BASE64 = Pattern.compile("^[a-zA-Z0-9+/]+={0,2}$");

	/**
	 * Regular expression that matches all strings with scheme for 121 links.
	 */
	private static final Pattern INFOCUS_121_URI_PATTERN = Pattern
			.compile(String.format("(?<=%s://)(.+)$", INFOCUS_121_URI_SCHEME));

	/**
	 * Convert a dial text (number, email or Ipv4 address) to a SIP URI, adding also prefix and domain
	 * where necessary. The given string might also contain, optionally, a port at the end.
	 * - If input string is just a number, it is expanded adding sip:number@domain.net
	 * - If the input string is an ip address or email, then the sip prefix is just added.
	 * The function throws BadSipUriException if the given string is empty or just spaces or can't be recognized as a valid SIP URI.
	 *
	 * @param rawConnectionString The string the user actually entered, which can be a number or a dot-separated value.
	 * @return A valid SIP URI
	 * @throws BadSipUriException
	 */
	public static String dialNumberToSipURI(String rawConnectionString, String domainURI) throws BadSipUriException
	{
		LOG.trace("dialNumberToSipURI()");
		String connectionString = rawConnectionString.trim(); //remove whitespaces
		if (StringUtils.isBlank(connectionString))
		{
			throw new BadSipUriException();
		}

		// if it looks like an email or ipv4 address, add sip prefix if it's not already there
		if (PATTERN_EMAIL_URI.matcher(connectionString).matches() ||
				PATTERN_IPV4_PORT.matcher(connectionString).matches())
		{

			connectionString = addSipPrefix(connectionString.trim());
		}
		// if it is just a number create and return a SIP URI
		else if (PATTERN_NUMBER_ONLY.matcher(connectionString).matches())
		{
			connectionString = SIP_PREFIX + connectionString + "@" + (domainURI == null ? DEFAULT_DOMAIN : domainURI);
		}
		else
		{
			throw new BadSipUriException();
		}

		return connectionString;
	}

	public static String hostToSipHostURI(String rawHost) throws BadSipUriException
	{
		LOG.trace("hostToSipHostURI()");
		if(StringUtils.isBlank(rawHost) || !isValidSIPUri(rawHost))
		{
			throw new BadSipUriException();
		}
		return addSipPrefix(rawHost);
	}

	public static String aorToSipHostURI(String rawAOR) throws BadSipUriException
	{
		LOG.trace("hostToSipHostURI()");
		// A null rawAOR throws NullPointerException from the matcher. The same holds for the other
		// AOR helpers.
		if(!PATTERN_AOR.matcher(rawAOR).matches())
		{
			throw new BadSipUriException();
		}
		return addSipPrefix(rawAOR.substring(rawAOR.indexOf("@") + 1));
	}

	public static String aorToHostURI(String rawAOR) throws BadSipUriException
	{
		LOG.trace("aorToHostURI()");
		if(!PATTERN_AOR.matcher(rawAOR).matches())
		{
			throw new BadSipUriException();
		}
		return rawAOR.substring(rawAOR.indexOf("@") + 1);
	}

	public static String aorToSipAOR(String rawAOR) throws BadSipUriException
	{
		LOG.trace("aorToSipAOR()");
		if(!PATTERN_AOR.matcher(rawAOR).matches())
		{
			throw new BadSipUriException();
		}
		return addSipPrefix(rawAOR);
	}

	public static boolean isValidAOR(String rawAOR)
	{
		return PATTERN_AOR.matcher(rawAOR).matches();
	}

	public static boolean isValidSIPUri(String rawSIPUri)
	{
		return PATTERN_SIP_HOST.matcher(rawSIPUri).matches() ||
				PATTERN_IPV4_PORT.matcher(rawSIPUri).matches();
	}

	/**
	 * Add "sip:" prefix to the string passed in input
	 * @param rawConnectionString The string the user actually entered, which can be a number or a dot separated value.
	 * @return The original string with a sip prefix, if it wasn't already present.
	 */
	static String addSipPrefix(String rawConnectionString)
	{
		LOG.trace("addSipPrefix()");
		String str = rawConnectionString.trim();

		// Existing "sip:" or "sips:" prefixes are kept, so this is idempotent.
		if (!str.startsWith(SIP_PREFIX) && !str.startsWith(SIPS_PREFIX))
		{
			str = SIP_PREFIX + str;
		}
		return str;
	}

	/**
	 * Removes SIP/SIPS prefix and the "suffix" (e.g ;user=phone), if present, from the string passed
	 * in input.
	 * Trims the input string.
	 * @param rawConnectionString The string to parse.
	 * @return The original string to parse without prefix and suffix.
	 * @throws ValidationException
	 */
	public static String removeSipPrefixAndSuffix(String rawConnectionString) throws ValidationException
	{
		LOG.trace("removeSipPrefixAndSuffix()");

		if(StringUtils.isBlank(rawConnectionString))
		{
			throw new ValidationException();
		}

		String str = rawConnectionString.trim();

		// remove sip/sips prefix
		if (str.startsWith(SIP_PREFIX))
		{
			str = str.substring(SIP_PREFIX.length());
		}
		else if (str.startsWith(SIPS_PREFIX))
		{
			str = str.substring(SIPS_PREFIX.length());
		}

		// remove SIP suffix, if present
		Matcher m = PATTERN_SIP_SUFFIX.matcher(str);
		if (m.find())
		{
			str = str.substring(0 , m.start());
		}

		return str;
	}

	/**
	 * Removes the port suffix ":portNumber" from the input string
	 * If the suffix isn't present, leaves the string unchanged.
	 * The string is first trimmed.
	 * @throws ValidationException
	 * */
	public static String removeSIPPort(String rawConnectionString) throws ValidationException
	{
		LOG.trace("removeSipPrefix()");

		if (StringUtils.isBlank(rawConnectionString))
		{
			throw new ValidationException();
		}

		String str = rawConnectionString.trim();
		// remove port suffix, if present
		Matcher m = PATTERN_PORT_SUFFIX.matcher(str);
		if (m.find())
		{
			str = str.substring(0 , m.start());
		}

		return str;
	}

	/**
	 * Extract a connection string from an infocus-launch URI.
	 * Can return null on error.
	 */
	public static String uriToConnectionString(Uri uri)
	{
		LOG.trace("uriToConnectionString()");

		String encodedConnectionString = null;

		String scheme = uri.getScheme();
		if (INFOCUS_121_URI_SCHEME.equals(scheme))
		{
			// Using regex to extract the string after infocus-121://, so i won't have to
			// worry about possible double / when using getSchemeSpecificPart() or if using
			// the fragment depending on where the separator char is
			Matcher matcher = INFOCUS_121_URI_PATTERN.matcher(uri.toString());
			if (matcher.find())
			{
				encodedConnectionString = matcher.group(1);
			}
		}
		else if (INFOCUS_121_URI_SCHEME_HTTP.equals(scheme)
				&& (INFOCUS_121_URI_DOMAIN.equals(uri.getHost()) || INFOCUS_121_URI_DOMAIN_TEST
				.equals(uri.getHost())) && INFOCUS_121_URI_PATH.equals(uri.getPath()))
		{
			// For http links the connection string is taken from the fragment, not from the query
			// string.
			encodedConnectionString = uri.getFragment();
		}

		String urlDecodedConnectionString;

		if (encodedConnectionString == null)
		{
			urlDecodedConnectionString = null;
			LOG.error("uriToConnectionString(): Unsupported type of URI");
		}
		else
		{
			encodedConnectionString = encodedConnectionString.trim();
			try
			{
				urlDecodedConnectionString = URLDecoder.decode(encodedConnectionString, "UTF-8");
			}
			catch (UnsupportedEncodingException | IllegalArgumentException e)
			{
				LOG.warn("uriToConnectionString(): Exception: " + e.getMessage());
				return null;
			}

			// Try reading it as Base64 encoded first; the URL decoded string is used
			// if this doesn't produce a valid output.
			if(PATTERN_BASE64.matcher(urlDecodedConnectionString).find())
			{
				try
				{
					// The standard alphabet matches the pattern, which accepts '+' and '/'. A
					// decode failure is caught and falls through to the URL-decoded value.
					byte[] decoded_data = Base64.decode(urlDecodedConnectionString, Base64.DEFAULT);
					String decoded_text = new String(decoded_data, "UTF-8");

					// Checking if the produced string is a connection string.
					// If not even this process produced a valid output then, although
					// the process didn't fail, the given input isn't enough.
					if(isConnectionStringValid(decoded_text))
					{
						return decoded_text.trim();
					}
				}
				catch (IllegalArgumentException | UnsupportedEncodingException e)
				{
					LOG.warn("uriToConnectionString(): Exception: " + e.getMessage());
				}
			}

			if(!isConnectionStringValid(urlDecodedConnectionString))
			{
				LOG.error("uriToConnectionString(): URL decoded and Base64 decoded strings aren't correct");
				urlDecodedConnectionString = null;
			}
		}

		return urlDecodedConnectionString;
	}

	/**
	 * Returns true if remote peer contact is C3C endpoint
	 *
	 * @param remoteContact peer contact
	 * @return True if remote peer is C3C endpoint
	 */
	public static boolean isC3CRemoteContact(String remoteContact)
	{
		// A plain substring test, so the marker can appear anywhere in the contact.
		return (remoteContact != null && remoteContact.contains(REMOTE_CONTACT_C3C));
	}

	private static boolean isConnectionStringValid(String connectionString)
	{
		return PATTERN_EMAIL_URI.matcher(connectionString).matches() || PATTERN_IPV4_PORT.matcher(connectionString).matches() || PATTERN_NUMBER_ONLY.matcher(connectionString).matches();
	}
}
