/*
 * Streams a request body string as UTF-8 into an HTTP entity's output stream on behalf of
 * PutBodyMethod.
 */
package com.eldano.sportsman.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

class PutBodyWriter implements ContentProducer {
    final PutBodyMethod owner;
    private final String body;

    PutBodyWriter(PutBodyMethod owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        Writer writer = new OutputStreamWriter(outstream, "UTF-8");
        writer.write(body);
        // Flushing and then closing pushes out buffered characters and also closes the stream the
        // entity passed in.
        writer.flush();
        writer.close();
    }
}
