/*
 * Loads a user's chat gifts one page at a time into a LoadView. It asks for the page after
 * pageBean's current one and advances pageBean only when that page has items.
 */
package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.model.bean.PageBean;
import com.zenrafen.live.cake.model.biz.ChatGiftBiz;
import com.zenrafen.live.cake.model.biz.impl.IChatGiftBiz;
import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.view.LoadView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class ChatGiftPresenter extends CommonPresenter {
    LoadView<ChatGiftBean> view;
    ChatGiftBiz chatGiftBiz;

    public ChatGiftPresenter(LoadView<ChatGiftBean> view) {
        super();
        this.view = view;
        chatGiftBiz = new IChatGiftBiz();
    }

    public void loadGifts(String username, final PageBean pageBean) {
        // Requests currentPage()+1; for example, with current page 0 it fetches page 1, and the
        // counter moves on through nextPage() only after a non-empty reply.
        Subscription s = chatGiftBiz.listChatGifts(username, pageBean.currentPage() + 1).compose(applySchedulers()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Both errors and results report pageBean.currentPage() as it stood before this
                // load changed it.
                view.showError(e, pageBean.currentPage());
            }

            @Override
            public void onNext(Object o) {
                onGiftsLoaded((ArrayList<ChatGiftBean>) o);
            }

            public void onGiftsLoaded(ArrayList<ChatGiftBean> chatGiftBeans) {
                // The view receives the list before nextPage runs. A null or empty list leaves the
                // counter alone, so the same page is requested next time.
                view.showList(chatGiftBeans, pageBean.currentPage());
                if (null != chatGiftBeans && chatGiftBeans.size() > 0) {
                    pageBean.nextPage();
                }
            }
        });

        subscriptions.add(s);
    }
}
