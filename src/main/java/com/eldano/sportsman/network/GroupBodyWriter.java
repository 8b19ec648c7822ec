package com.eldano.sportsman.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

/**
 * Writes body as UTF-8 and then closes the given stream as well. A null body fails on write.
 */
class GroupBodyWriter implements ContentProducer {
    final GroupBodyMethod owner;
    private final String body;

    GroupBodyWriter(GroupBodyMethod owner, String body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        Writer writer = new OutputStreamWriter(outstream, "UTF-8");
        writer.write(body);
        writer.flush();
        writer.close();
    }
}
