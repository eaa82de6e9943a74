/*
 * Collects the news items and the names of failed sources from one update, and is handed back
 * through UpdateNewsResponse. Items older than 90 days are dropped as they are added.
 */
package se.welravel.krisinformation.newsdata;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.welravel.krisinformation.util.ReadableDate;

public class NewsResult {
    private final ArrayList<NewsData> newsDataList = new ArrayList<>();
    private final ArrayList<String> sourceFailures = new ArrayList<>();

    public List<NewsData> getNewsDataList() {
        return newsDataList;
    }

    public void addNewsResult(List<NewsData> news) {
        // Collections2.filter gives a lazy filtered view, and addAll copies only the matching
        // items. The cutoff is recomputed from the current time for each item.
        newsDataList.addAll(Collections2.filter(news, new Predicate<NewsData>() {
            @Override
            public boolean apply(NewsData newsData) {
                return newsData.getDateInMillis() >= calculateMaxAgeForNews();
            }
        }));
    }

    private long calculateMaxAgeForNews() {
        long maxAgeInDays = 90; // Max age possible for News
        Date todayDate = new Date();
        // The cutoff is now minus 90 times ReadableDate.DAY_IN_MILLIS; an item exactly at the
        // cutoff is kept.
        Date oldestNewsDate = new Date(todayDate.getTime() - (ReadableDate.DAY_IN_MILLIS * maxAgeInDays));
        return oldestNewsDate.getTime();
    }

    public void addSourceFailure(String source) {
        sourceFailures.add(source);
    }

    public List<String> getFailedSource() {
        return sourceFailures;
    }

    /**
     * Create a source error message string to show in the UI
     */
    public String createSourceError(List<String> failedSource) {

        // Uses at most the first two failures, so [a, b, c] gives " a, b."; an empty list throws
        // IndexOutOfBoundsException.
        String failedSourceMessage =" " + failedSource.get(0);
        if (failedSource.size() > 1) {
            failedSourceMessage += ", " + failedSource.get(1);
        }
        return failedSourceMessage + ".";
    }
}
