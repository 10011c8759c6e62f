/*
 * Supplies the injected database provider for message data, naming the database "commonmessages"
 * and listing the four entity classes it holds as tables.
 */
package com.elberex.core.providers;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.core.data.message.MessageBean;
import com.elberex.core.data.message.MessageTagTable;
import com.elberex.core.data.message.MessagesIsNewBean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessagesDaoProvider extends BaseDaoProvider {

    @Inject
    public MessagesDaoProvider(Context context) {
        // The fixed name and number are passed unchanged to BaseDaoProvider.
        super(context, "commonmessages", null, 22);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                MessageBean.class,
                MessagesIsNewBean.class,
                BlockingSimpleMessageDto.class,
                MessageTagTable.class
        };
    }
}
