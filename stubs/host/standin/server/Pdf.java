/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): writes the statements and
 * certificates the server sends as PDF files, one line of text after another, with PDFBox.
 */
package standin.server;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes the bold title and then each line in 10-point Helvetica, starting a new page once the
 * cursor falls below 50 points, and returns the saved document bytes.
 */
public class Pdf {

    public static byte[] of(String title, List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = null;
            PDPageContentStream text = null;
            float y = 0;
            for (int i = -1; i < lines.size(); i++) {
                if (text == null || y < 50) {
                    if (text != null) {
                        text.endText();
                        text.close();
                    }
                    page = new PDPage();
                    document.addPage(page);
                    text = new PDPageContentStream(document, page);
                    text.beginText();
                    y = page.getMediaBox().getHeight() - 50;
                    text.newLineAtOffset(50, y);
                }
                boolean heading = i < 0;
                text.setFont(heading ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, heading ? 14 : 10);
                text.showText((heading ? title : lines.get(i)).replaceAll("[^\\x20-\\x7E]", " "));
                text.newLineAtOffset(0, heading ? -24 : -14);
                y -= heading ? 24 : 14;
            }
            text.endText();
            text.close();
            document.save(out);
            return out.toByteArray();
        }
    }
}
