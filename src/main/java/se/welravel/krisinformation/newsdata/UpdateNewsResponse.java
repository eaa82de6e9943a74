/*
 * Callback receiving the NewsResult after UpdateNewsTask has stored its news.
 */
package se.welravel.krisinformation.newsdata;

public interface UpdateNewsResponse {
    void processFinish(NewsResult newsResult);
}
