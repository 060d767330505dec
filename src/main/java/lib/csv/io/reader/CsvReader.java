package lib.csv.io.reader;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated rows; a field in double quotes may hold commas, line breaks and "" for a quote.
 */
public class CsvReader implements Closeable {

    private final BufferedReader in;

    public CsvReader(BufferedReader in) {
        this.in = in;
    }

    /**
     * @return the fields of the next row, or null at the end of the input
     */
    public String[] readRow() throws IOException {
        int c = in.read();
        if (c == -1) {
            return null;
        }
        List<String> row = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (; c != -1; c = in.read()) {
            if (quoted) {
                if (c != '"') {
                    field.append((char) c);
                    continue;
                }
                in.mark(1);
                if (in.read() == '"') {
                    field.append('"');
                } else {
                    quoted = false;
                    in.reset();
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                break;
            } else if (c != '\r') {
                field.append((char) c);
            }
        }
        row.add(field.toString());
        return row.toArray(new String[row.size()]);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
