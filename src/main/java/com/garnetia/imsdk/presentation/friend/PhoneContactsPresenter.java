/*
 * Reads the device address book on a worker thread and turns it into an index-lettered contact
 * list for a PhoneContactsView. getPhoneBookData shows a loading dialog and starts the thread,
 * which stores the raw contacts in datas and signals mHandler with a success or failure flag. On
 * success, work continues on the looper: duplicates are dropped, entries without a name or number
 * are removed, and each contact gets its pinyin and index letter. The result replaces data before
 * the view builds its UI. Both handlers bind to the constructing thread's looper, so the presenter
 * must be created on a thread that has one.
 */
package com.garnetia.imsdk.presentation.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garnetia.imsdk.model.contact.PersonBean;
import com.garnetia.imsdk.model.contact.PhoneContactsInfo;
import com.garnetia.imsdk.util.pingyin.PingyinUtil;
import com.garnetia.imsdk.util.system.GetPhoneContactsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *  获取本地的通讯录
 */
public class PhoneContactsPresenter {

    private PhoneContactsView view;

    //获取联系人信息
    private List<PhoneContactsInfo> datas;

    //获取联系人信息成功的标识
    private static int GET_CONTACTS_SUCCE;

    //获取联系人信息失败的标识
    private static int GET_CONTACTS_FAIL = 1;

    private Context  context;

    private List<PersonBean> data ;

    private Handler handler = new Handler();

    public PhoneContactsPresenter(PhoneContactsView view, Context context) {
        this.view = view;
        data = new ArrayList<>();
        datas =new ArrayList<>();
        this.context = context;
    }

    public List<PersonBean> getData() {
        return data;
    }

    public void getPhoneBookData(){
        view.toLoadDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    datas = GetPhoneContactsUtil.getContacts(context);
                    // The message is handled on mHandler's looper, so the view is touched from
                    // that thread and not from this worker.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = GET_CONTACTS_SUCCE;
					/*
					* GET_CONTACTS_SUCCE 成功
					*/
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
					/*
					* GET_CONTACTS_FAIL 获取失败
					*/
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = GET_CONTACTS_FAIL;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == GET_CONTACTS_SUCCE) {//成功
                //刷新页面
                    toRefreshUI();

            } else {//读取电话簿数据失败
                view.accessError(true);
            }
        }
    };


    private void toRefreshUI(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty address book ends here: the dialog closes, the no-data state is shown
                // and toInitUI is never called.
                if (datas.size() > 0) {
                    //去掉List中重复的电话比如停机号
                    removeDuplicate();
                } else {
                    view.dismissDialog();
                    view.phoneBookNoData();
                }
            }
        });
    }


    /**
     * 去list集合里面重复数据
     */
    public void removeDuplicate() {
        List list = new ArrayList();
        HashSet h = new HashSet();
        List uniqueList = new ArrayList();
        // The HashSet judges duplicates by PhoneContactsInfo's equals and hashCode; only the first
        // occurrence of each is kept, in the original order.
        for (PhoneContactsInfo s : datas) {
            if (h.add(s))//去掉重复的电话
                uniqueList.add(s);
        }
        list.clear();
        list.addAll(uniqueList);
        toArray(list);
    }

    /**
     * 过滤掉姓名或号码为空的联系人，生成列表数据
     */

    public void toArray(List<PhoneContactsInfo> datas) {

        ArrayList<PhoneContactsInfo> listPeople = new ArrayList<PhoneContactsInfo>();
        for (int i = 0; i < datas.size(); i++) {
            PhoneContactsInfo people = new PhoneContactsInfo();

            if (TextUtils.isEmpty(datas.get(i).getName()) || datas.get(i).getName().isEmpty()) {
                // Removing shifts the next entry into slot i, so i steps back to check it on the
                // next pass; in [A, (no name), B], B moves to index 1 and is still checked.
                datas.remove(i);
                i--;
                continue;
            }

            if (TextUtils.isEmpty(datas.get(i).getPhoneNumber())
                    || datas.get(i).getPhoneNumber().isEmpty()) {
                datas.remove(i);
                i--;
                continue;
            }

            people.setName(datas.get(i).getName());
            people.setPhoneNumber(datas.get(i).getPhoneNumber());

            listPeople.add(people);

        }

        // The field is replaced rather than filled in place, so a list obtained earlier from
        // getData() keeps the old contacts.
        data = getData(listPeople);

        view.toInitUI();

    }


    private List<PersonBean> getData(ArrayList<PhoneContactsInfo> listPeople) {

        List<PersonBean> list = new ArrayList<PersonBean>();
        for (int i = 0; i < listPeople.size(); i++) {
            String name = listPeople.get(i).getName();
            if (TextUtils.isEmpty(name)) {
                view.toFinish();
                view.accessError(false);
            }
            String pingyin = PingyinUtil.getPingYin(name,context);
            String firstWord;
            if (!TextUtils.isEmpty(pingyin)) {
                // The index letter is the upper-cased first pinyin character, so "zhang" gives
                // "Z"; an empty pinyin, or one that starts with a digit or other non-letter, falls
                // back to "#".
                firstWord = pingyin.substring(0, 1).toUpperCase();
            } else {
                firstWord = "#";
            }
            PersonBean bean = new PersonBean();
            bean.setName(name);
            bean.setPhoneNumber(listPeople.get(i).getPhoneNumber());
            bean.setPinYin(pingyin);
            if (firstWord.matches("[A-Z]")) {
                bean.setFirstPinYin(firstWord);
            } else {
                bean.setFirstPinYin("#");
            }
            list.add(bean);
        }
        return list;
    }


}
