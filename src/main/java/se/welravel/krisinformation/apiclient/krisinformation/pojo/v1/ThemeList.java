/*
 * Wraps a list of themes in a field named ThemeList.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.List;

public class ThemeList {
    List<Theme> ThemeList;
}
