/*
 * Lists the titles of the chat library's conversations and opens the chosen one. onResume replaces
 * the conversations field and rebuilds the adapter rows in the same order. That keeps row i and
 * element i the same conversation, which the click handler depends on.
 */
package cn.norrono.train.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表: the conversations the chat service holds, most recent first; a tap reopens one.
 */
public class ConversationListActivity extends BaseActivity {
    private ListView lv_list;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's rows: row i shows the title of element i.
     */
    private List<RongIM.Conversation> conversations = new ArrayList<RongIM.Conversation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_title.setText("会话列表");
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts empty; onResume fills it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the list directly, because onResume added the titles in
                // list order.
                RongIM.Conversation conversation = conversations.get(position);
                // Only the exact type "group" opens a group chat. Any other type, including null,
                // opens a private chat with the same target id and title.
                if ("group".equals(conversation.getType())) {
                    RongIM.getInstance().startGroupChat(ConversationListActivity.this,
                            conversation.getTargetId(), conversation.getTitle());
                } else {
                    RongIM.getInstance().startPrivateChat(ConversationListActivity.this,
                            conversation.getTargetId(), conversation.getTitle());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, since a chat opened from here moves to the top.
        conversations = RongIM.getInstance().getConversationList();
        // Clearing first stops the titles from the last visit from being listed twice.
        adapter.clear();
        for (RongIM.Conversation conversation : conversations) {
            adapter.add(conversation.getTitle());
        }
    }
}
