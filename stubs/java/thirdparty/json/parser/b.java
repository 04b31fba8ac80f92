package thirdparty.json.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

/**
 * Stand-in for the repackaged json-simple JSONParser; hands on to org.json.simple's parser and
 * makes its arrays and objects thirdparty.json.a and thirdparty.json.c.
 */
public class b {
    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new thirdparty.json.c();
        }

        @Override
        public List creatArrayContainer() {
            return new thirdparty.json.a();
        }
    };

    public Object a(String text) throws ParseException {
        try {
            return new JSONParser().parse(text, CONTAINERS);
        } catch (org.json.simple.parser.ParseException e) {
            throw new ParseException(e);
        }
    }

    public Object a(Reader in) throws IOException, ParseException {
        try {
            return new JSONParser().parse(in, CONTAINERS);
        } catch (org.json.simple.parser.ParseException e) {
            throw new ParseException(e);
        }
    }
}
