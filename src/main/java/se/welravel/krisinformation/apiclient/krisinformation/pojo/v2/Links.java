package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

/**
 * A read-more link of a feature: the same text and url, under the same keys, as a body link.
 */
public class Links extends BodyLink {
}
