package stubs.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Stand-in for the publisher's issue storage in the stub backend: makes each issue's files from its
 * record in issues.json (a text PDF, the RSS issue feed, the page metadata XML, Folio.xml, an HPUB
 * book.json with HTML pages, PNG cover and page images).
 */
final class Content {
    private Content() { }

    @SuppressWarnings("unchecked")
    static List<String> pages(Map<String, Object> issue) {
        return (List<String>) issue.getOrDefault("pages", new ArrayList<String>());
    }

    static String dir(String base, Map<String, Object> issue) {
        return base + "/content/" + issue.get("publicationId") + "/" + issue.get("issueId");
    }

    /** A valid PDF with one A4 page per text, written in plain PDF syntax with a correct xref. */
    static byte[] pdf(Map<String, Object> issue) {
        List<String> texts = pages(issue);
        int n = Math.max(1, texts.size());
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < n; p++) kids.append(4 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < n; p++) {
            String text = p < texts.size() ? texts.get(p) : "";
            String title = issue.get("issueName") + " - page " + (p + 1);
            String stream = "BT /F1 18 Tf 56 780 Td (" + esc(title) + ") Tj ET\nBT /F1 12 Tf 56 740 Td (" + esc(text) + ") Tj ET\n";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "endstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objs.size(); k++) {
            offsets.add(out.length());
            out.append(k + 1).append(" 0 obj\n").append(objs.get(k)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\');
            b.append(c < 256 ? c : '?');
        }
        return b.toString();
    }

    private static String x(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The RSS issue feed with the pp: elements the app's feed loader reads. */
    static String feed(String base, Map<String, Object> issue, String publicationName) {
        String d = dir(base, issue);
        List<String> texts = pages(issue);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:pp=\"urn:stub-backend:pp\"><channel>")
                .append("<title>").append(x(publicationName)).append("</title>")
                .append("<description>").append(x(issue.get("caption"))).append("</description><item>")
                .append("<title>").append(x(issue.get("issueName"))).append("</title>")
                .append("<description>").append(x(issue.get("caption"))).append("</description>")
                .append("<pubDate>").append(x(issue.get("publishedOn"))).append("</pubDate>")
                .append("<pp:pubid>").append(x(issue.get("publicationId"))).append("</pp:pubid>")
                .append("<pp:pubname>").append(x(publicationName)).append("</pp:pubname>")
                .append("<pp:issueid>").append(x(issue.get("issueId"))).append("</pp:issueid>")
                .append("<pp:issuename>").append(x(issue.get("issueName"))).append("</pp:issuename>")
                .append("<pp:html url=\"").append(d).append("/cover.png\"/>")
                .append("<pp:metadata url=\"").append(d).append("/metadata.xml\"/>")
                .append("<pp:pages archive=\"").append(d).append("/pages\"/>");
        String fmt = String.valueOf(issue.get("format"));
        if ("folio".equals(fmt)) {
            b.append("<pp:folio url=\"").append(d).append("/folio.pp5\" narrowDimension=\"768\" wideDimension=\"1024\" description=\"\" length=\"")
                    .append(folio(base, issue).length()).append("\"/>");
        } else {
            b.append("<pp:pdf url=\"").append(d).append("/issue.pdf\" length=\"").append(pdf(issue).length).append("\"/>");
            for (int p = 0; p < texts.size(); p++) {
                b.append("<pp:enclosure url=\"").append(d).append("/issue.pdf#page=").append(p + 1)
                        .append("\" numberofpages=\"1\" length=\"").append(pdf(issue).length).append("\"/>");
            }
        }
        return b.append("</item></channel></rss>\n").toString();
    }

    /** The issue's table of contents: one attachment per page (its text as title, "Page N", its image). */
    static String tableOfContents(String base, Map<String, Object> issue) {
        List<Object> entries = new java.util.ArrayList<>();
        List<String> texts = pages(issue);
        for (int p = 0; p < texts.size(); p++) {
            entries.add(Json.obj("title", texts.get(p), "description", "Page " + (p + 1), "url", dir(base, issue) + "/page-" + (p + 1) + ".png", "link", String.valueOf(p + 1)));
        }
        return Json.write(Json.obj("post", Json.obj("title", issue.get("issueName"), "attachments", entries)));
    }

    /**
     * Page metadata: one P element per page (index, bounds "left,top,width,height", section), each
     * page one article: an A annotation over the page linking its NITF article, whose Article
     * element holds the page's text; then the media annotations.
     */
    static String metadata(Map<String, Object> issue) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<issue id=\"")
                .append(x(issue.get("uniqueId"))).append("\">");
        List<String> texts = pages(issue);
        for (int p = 0; p < texts.size(); p++) {
            b.append("<P I=\"").append(p + 1).append("\" B=\"0,0,595,842\" S=\"").append(x(issue.get("caption"))).append("\">")
                    .append("<A V=\"0,0,0,595,842\" U=\"articles/nitf/page-").append(p + 1).append(".xml\" T=\"").append(x(texts.get(p)))
                    .append("\" C=\"article\"/></P>");
        }
        for (int p = 0; p < texts.size(); p++) {
            b.append("<Article U=\"articles/nitf/page-").append(p + 1).append(".xml\"><![CDATA[<nitf><hl1>").append(x(texts.get(p)))
                    .append("</hl1><body.content><p>").append(x(texts.get(p))).append("</p></body.content></nitf>]]></Article>");
        }
        // the issue's multimedia contents, as annotations (kind, title, url)
        for (Object m : issue.get("media") instanceof List ? (List<?>) issue.get("media") : List.of()) {
            Map<?, ?> media = (Map<?, ?>) m;
            b.append("<A KI=\"").append(x(media.get("kind"))).append("\" TI=\"").append(x(media.get("title")))
                    .append("\" U=\"").append(x(media.get("url"))).append("\"/>");
        }
        return b.append("</issue>\n").toString();
    }

    static String folio(String base, Map<String, Object> issue) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folio id=\"")
                .append(x(issue.get("uniqueId"))).append("\" version=\"1.0\" orientation=\"portrait\" bindingDirection=\"left\" date=\"")
                .append(x(String.valueOf(issue.get("publishedOn")).substring(0, 10))).append("\">")
                .append("<metadata><magazineTitle>").append(x(issue.get("issueName"))).append("</magazineTitle><description>")
                .append(x(issue.get("caption"))).append("</description><folioNumber>").append(x(issue.get("issueId")))
                .append("</folioNumber></metadata><targetDimensions><targetDimension narrowDimension=\"768\" wideDimension=\"1024\"/></targetDimensions><contentStacks>");
        for (int p = 0; p < pages(issue).size(); p++) {
            b.append("<contentStack id=\"stack").append(p + 1).append("\" subfolio=\"page-").append(p + 1).append(".html\"/>");
        }
        return b.append("</contentStacks></folio>\n").toString();
    }

    /** A folio's subfolio: a zip with its own Folio.xml, whose one content stack shows the page as a web rendition. */
    static byte[] stackZip(Map<String, Object> issue, int page) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folio><targetDimensions><targetDimension narrowDimension=\"768\" wideDimension=\"1024\"/></targetDimensions>"
                + "<contentStacks><contentStack id=\"stack" + page + "\"><content><regions><region title=\"" + x(pages(issue).get(page - 1))
                + "\"/></regions><assets><asset landscape=\"false\"><assetRendition role=\"content\" type=\"web\" source=\"page.html\" width=\"768\" height=\"1024\"/>"
                + "</asset></assets></content></contentStack></contentStacks></folio>\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("Folio.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("page.html"));
            zip.write(pageHtml(issue, page).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String bookJson(Map<String, Object> issue) {
        List<String> files = new ArrayList<>();
        for (int p = 0; p < pages(issue).size(); p++) files.add("page-" + (p + 1) + ".html");
        return Json.write(Json.obj("title", issue.get("issueName"), "orientation", "portrait", "zoomable", false, "contents", files));
    }

    static String pageHtml(Map<String, Object> issue, int page) {
        List<String> texts = pages(issue);
        String text = page >= 1 && page <= texts.size() ? texts.get(page - 1) : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + x(issue.get("issueName")) + "</title></head><body><h1>"
                + x(issue.get("issueName")) + "</h1><p>" + x(text) + "</p></body></html>\n";
    }

    /** A small PNG: a coloured cover or page with bars standing for lines of text. */
    static byte[] png(int seed, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor((seed % 12) / 12f, 0.6f, 0.8f));
        g.fillRect(0, 0, width, height / 4);
        g.setColor(Color.GRAY);
        for (int y = height / 3; y < height - 10; y += 12) g.fillRect(10, y, width - 20 - (y * 7 % 40), 5);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
