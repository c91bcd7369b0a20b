/*
 * Reacts to page changes in an article ViewPager. When a page is selected it stops any
 * text-to-speech playback, reports an article feature event for that page and dismisses the
 * activity's loading dialog. The reported page name is the UTF-8 decoded articleUrl query value of
 * the page's URL, and the article id comes from whatever getArticleAt returns for that position.
 */
package app.article2;

import androidx.viewpager.widget.ViewPager;

import app.host.ArticleInfo;
import app.ralsavia.PPApplication;
import app.view.ReaderActions;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.util.TtsPlayer;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {

	private final TtsPlayer ttsPlayer;
	private final ArticleAnnotationsActivity activity;
	private ReaderActions actions;

	public ArticlePageChangeListener(
			ArticleAnnotationsActivity activity,
			ReaderActions actions,
			TtsPlayer ttsPlayer) {

		this.activity = activity;
		this.actions = actions;
		this.ttsPlayer = ttsPlayer;
	}

	/**
	 * Nothing is tracked when the URL has no articleUrl value followed by an ampersand; decoding
	 * or tracking failures are printed and swallowed so the page change still completes.
	 */
	private void trackArticle(int position) {

		String pageName = "";
		String articleUrl = activity.getArticleUrl(position);

		Pattern pattern = Pattern.compile("articleUrl=(.+?)&");
		Matcher matcher = pattern.matcher(articleUrl);

		if (matcher.find()) {
			try {
				pageName = URLDecoder.decode(matcher.group(1), "UTF-8");
				ArticleInfo article = activity.getArticleAt(position);
				PPIssue issue = PPApplication.requireAppInstance().getIssueInfo();
				// The id is null when getArticleAt returns no article.
				String articleId = (article != null) ? article.getName() : null;
				actions.trackFeature(issue, "article", pageName, articleId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Speech for the previous page is stopped before the new page is tracked.
		if (ttsPlayer != null) {
            ttsPlayer.stopSpeaking();
        }
		trackArticle(position);
		activity.dismissLoadingDialog();
	}
}
