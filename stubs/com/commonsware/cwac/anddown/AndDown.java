// Stand-in for CWAC AndDown: Markdown to HTML, handed on to commonmark-java.
package com.commonsware.cwac.anddown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class AndDown {

    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    public String markdownToHtml(String raw) {
        return renderer.render(parser.parse(raw));
    }
}
