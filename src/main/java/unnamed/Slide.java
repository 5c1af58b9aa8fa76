/*
 * Parses the game's pipe-separated text resources and holds the fields of the page on screen.
 * readLines turns a whole resource into its non-empty lines, and splitLine cuts one line into
 * fields. loadPage and loadQuestion take those fields as a Vector, fill this object and then pass
 * it to ResultScreen.layoutPage. startPage is loadPage preceded by zeroing ResultScreen's two page
 * indices.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The page in play, and the reading of the text files under /Image. A line of juqing.txt or of
 * a js0N.txt is "mode|label|text" for a dialogue, or "1|label|question|A|B|C|answer|number" for
 * a question; a line of wenti.txt is "number|question|A|B|C|answer". The answer is the letter
 * of the right option.
 */
public final class Slide {
    private static final char SEPARATOR = '|';

    public int mode;
    public String label;
    public String text;
    public String altText;
    public String[] options = new String[3];
    public String answer;
    public int caption;
    public int savedValue;

    /**
     * A missing file gives no lines.
     */
    public static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            // When the resource is absent, in is null and the first read throws; the catch below
            // swallows it, so the result is the empty array.
            InputStream in = Slide.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at the end, which stops the loop; a 2500-byte file is taken in reads
            // of 1024, 1024 and 452 bytes.
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character that
            // straddles two buffer reads in one piece.
            String all = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < all.length()) {
                // The last line may lack a newline and then runs to the end of the text; for
                // example "a\r\n\r\nb" gives "a" and "b", since the middle line is empty once its
                // '\r' is stripped.
                int end = all.indexOf('\n', start);
                if (end < 0) {
                    end = all.length();
                }
                String line = all.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (line.length() > 0) {
                    lines.addElement(line);
                }
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static String[] splitLine(String line) {
        Vector fields = new Vector();
        int start = 0;
        int end;
        // Every separator closes a field, so empty fields survive and n separators give n+1
        // fields: "a||c" gives "a", "" and "c", and a line without '|' gives itself.
        while ((end = line.indexOf(SEPARATOR, start)) >= 0) {
            fields.addElement(line.substring(start, end));
            start = end + 1;
        }
        fields.addElement(line.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /**
     * Maps A, B and C to 0, 1 and 2; no check is made, so any other letter gives a value outside 0
     * to 2, and an empty string throws.
     */
    public static int answerIndex(String answer) {
        return answer.charAt(0) - 'A';
    }

    public void loadPage(Vector fields) {
        // For a question line, field 0 is the mode, 1 the label, 2 to 6 the question, options and
        // answer, and 7 the number, which sets both savedValue and caption.
        this.mode = Integer.parseInt((String) fields.elementAt(0));
        this.label = (String) fields.elementAt(1);
        if (this.mode == 1) {
            this.readQuestion(fields, 2);
            this.savedValue = Integer.parseInt((String) fields.elementAt(7));
            this.caption = this.savedValue;
        } else {
            this.text = (String) fields.elementAt(2);
        }
        ResultScreen.layoutPage(this);
    }

    public void startPage(Vector fields) {
        // Zeroing both indices makes a new page open on its first screen, which loadPage alone
        // does not do.
        ResultScreen.pageIndex = 0;
        ResultScreen.altPageIndex = 0;
        this.loadPage(fields);
    }

    /**
     * The label stays the one of the page before, whose panel the question replaces.
     */
    public void loadQuestion(Vector fields, int number) {
        this.mode = 1;
        // A wenti.txt line has its number in field 0, so the question starts at field 1 rather
        // than 2, and the caption comes from the argument instead.
        this.readQuestion(fields, 1);
        this.caption = number;
        ResultScreen.layoutPage(this);
    }

    private void readQuestion(Vector fields, int first) {
        this.altText = (String) fields.elementAt(first);
        for (int i = 0; i < 3; ++i) {
            this.options[i] = (String) fields.elementAt(first + 1 + i);
        }
        this.answer = (String) fields.elementAt(first + 4);
    }
}
