/*
 * Common contract for news sources: fetch news, optionally filtered by content id, and report a
 * display name.
 */
package se.welravel.krisinformation.apiclient;

import java.util.List;

import se.welravel.krisinformation.newsdata.NewsData;

public interface NewsProvider {

    List<NewsData> getNews();
    List<NewsData> getNews(String contentId);
    String getClientName();

}
