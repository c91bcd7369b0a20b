/*
 * Carries an article page's URL and pager position as analytics parameters, turning the position
 * into decimal text for the map.
 */
package app.article2;

import app.telemetry.AnalyticsParams;

import android.util.Pair;

import maps.MapBuilder;

import java.util.HashMap;

public final class ArticleParams extends AnalyticsParams {

	private final String url;
	private final int position;

	public ArticleParams(String url, int position) {
		this.url = url;
		this.position = position;
	}

	@Override
	public HashMap toMap() {
		return MapBuilder.build(
				Pair.create("url", url),
				Pair.create("position", String.valueOf(position)));
	}
}
