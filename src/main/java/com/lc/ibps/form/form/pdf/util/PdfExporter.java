/*
 * Turns print-template text into a PDF with OpenPDF. The constructor binds a writer to the stream
 * and opens the document, write can be called several times to append paragraphs, and
 * closeDocument finishes the PDF. All instances share one font, chosen once when the class loads.
 */
package com.lc.ibps.form.form.pdf.util;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF 导出（OpenPDF）：打印内容逐行成段，其中 ${字段名} 换成表单数据的值，没有的字段为空
 */
public class PdfExporter {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");
	/** 本机有能显示中文的字体时用它，否则用标准字体 */
	private static final Font FONT = findFont();

	private final Document document = new Document();

	public PdfExporter(OutputStream os) {
		PdfWriter.getInstance(document, os);
		document.open();
	}

	public PdfExporter write(String content, Map<String, Object> data) {
		// Keys are trimmed, and missing or null values become empty text; quoteReplacement keeps a
		// "$" or "\" in a value literal, so amount=$5 prints $5.
		String text = PLACEHOLDER.matcher(Objects.toString(content, ""))
				.replaceAll(m -> Matcher.quoteReplacement(Objects.toString(data.get(m.group(1).trim()), "")));
		// Splits on both \r\n and \n; an empty line becomes one space, so "a\n\nb" gives three
		// paragraphs.
		for (String line : text.split("\r?\n")) {
			document.add(new Paragraph(line.isEmpty() ? " " : line, FONT));
		}
		return this;
	}

	public void closeDocument() {
		document.close();
	}

	private static Font findFont() {
		FontFactory.registerDirectories();
		// Tries each font found in the system font directories with Identity-H embedding and keeps
		// the first one that has a glyph for 中; Helvetica 12 is the fallback.
		for (String name : FontFactory.getRegisteredFonts()) {
			try {
				Font font = FontFactory.getFont(name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12);
				if (font.getBaseFont() != null && font.getBaseFont().charExists('中')) {
					return font;
				}
			} catch (RuntimeException e) {
				// 标准 Type1 字体不支持 Identity-H，跳过
			}
		}
		return new Font(Font.HELVETICA, 12);
	}
}
