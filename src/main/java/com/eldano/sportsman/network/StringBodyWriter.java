/*
 * Streams a request body string as UTF-8 into an HTTP entity's output stream on behalf of
 * StringBodyMethod.
 */
package com.eldano.sportsman.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

class StringBodyWriter implements ContentProducer {
    final StringBodyMethod owner;
    private final String body;

    StringBodyWriter(StringBodyMethod owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        Writer writer = new OutputStreamWriter(outstream, "UTF-8");
        // Writer.write throws a NullPointerException on a null body, so the owner must supply a
        // string.
        writer.write(body);
        writer.flush();
        writer.close();
    }
}
