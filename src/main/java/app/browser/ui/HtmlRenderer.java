/*
 * Turns home-page Section and Tile values into HTML markup strings. A kind-0 instance renders a
 * section by creating a kind-1 instance and joining its output for every tile inside a grid nav.
 * All text and attribute values pass through UrlUtils.escapeHtml before they are placed in the
 * markup.
 */
package app.browser.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.text.StringsKt;

/**
 * kind selects what invoke does: 0 renders a Section, 1 renders a Tile, anything else returns a random
 * Integer.
 */
public final class HtmlRenderer implements Function1 {
    /**
     * Fixed at construction. It picks the branch in invoke and also fixes the type invoke expects
     * as its argument.
     */
    public final int kind;

    public HtmlRenderer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                Section section = (Section) value;
                Intrinsics.checkNotNullParameter(section, "section");
                HtmlRenderer tileRenderer = new HtmlRenderer(1);
                // The separator, prefix and postfix are empty and the limit is -1, so the tiles
                // are concatenated directly and the "..." truncation is never applied. An empty
                // tile list yields an empty nav.
                String tilesHtml = CollectionsKt.joinToString(section.tiles, "", "", "", -1, "...", tileRenderer);
                return "<section><h3>" + UrlUtils.escapeHtml(section.title) + "</h3><nav class=\"grid\">" + tilesHtml + "</nav></section>";
            case 1:
                Tile tile = (Tile) value;
                Intrinsics.checkNotNullParameter(tile, "t");
                String label = tile.label;
                // The label is trimmed before scanning. For example, "  #1 News" gives initial '1'
                // and "github" gives 'G'. A label with no letter or digit gets the fixed fallback
                // character.
                String trimmed = StringsKt.trim((CharSequence) label).toString();
                // First letter or digit of the label, shown as the tile's icon text.
                int i = 0;
                Character initialChar;
                while (true) {
                    if (i >= trimmed.length()) {
                        initialChar = null;
                        break;
                    }
                    char c = trimmed.charAt(i);
                    if (Character.isLetterOrDigit(c)) {
                        initialChar = c;
                        break;
                    }
                    i++;
                }
                char initial = initialChar != null ? Character.toUpperCase(initialChar.charValue()) : (char) 8226;
                String iconSrc = tile.iconSrc;
                // The image is placed after the bold initial inside the same icon span. A null
                // iconSrc produces no img tag, so only the initial shows.
                String imgHtml = iconSrc != null ? "<img src=\"" + UrlUtils.escapeHtml(iconSrc) + "\" alt=\"\" loading=\"lazy\">" : null;
                if (imgHtml == null) {
                    imgHtml = "";
                }
                // The URL is escaped like the label so that a quote in it cannot end the href
                // attribute early.
                String escapedUrl = UrlUtils.escapeHtml(tile.url);
                StringBuilder sb = new StringBuilder("<a class=\"tile\" href=\"");
                sb.append(escapedUrl);
                sb.append("\"><span class=\"ico\"><b>");
                sb.append(initial);
                sb.append("</b>");
                sb.append(imgHtml);
                sb.append("</span><span class=\"lbl\">");
                sb.append(UrlUtils.escapeHtml(label));
                sb.append("</span></a>");
                return sb.toString();
            default:
                Intrinsics.checkNotNullParameter(value, "it");
                // nextInt(2147418112) returns 0..2147418111, so the result ranges from 65536 to
                // Integer.MAX_VALUE inclusive.
                return Integer.valueOf(Random.Default.nextInt(Integer.MAX_VALUE - 65535) + 65536);
        }
    }
}
