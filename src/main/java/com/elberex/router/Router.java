/*
 * Keeps a navigation history as a tree of StackEntry nodes, with a current node that marks the
 * active position, and exposes stack-like operations over it. Each public move (forward, back,
 * replace, new root) is wrapped in a NavigationCommand and passed through applyCommand.
 * applyCommand binds the command to the shared NavigationState, runs its check, notifies
 * pre-preparing controllers, lets every operator vote, lets the command move the current node
 * unless an operator stopped it, and then notifies post-preparing controllers. An entry can carry
 * a nested Router, and commands first offer themselves to that nested router before acting here.
 */
package com.elberex.router;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.commands.Back;
import com.elberex.router.commands.BackToMark;
import com.elberex.router.commands.Forward;
import com.elberex.router.commands.NavigationCommand;
import com.elberex.router.commands.Replace;
import com.elberex.router.commands.ReplaceOnContainer;
import com.elberex.router.commands.SetRoot;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Router<T> {

    /**
     * Single history tree and current-node pointer; every command this router runs is bound to
     * this object through setEnvironment.
     */
    private final NavigationState<T> state = new NavigationState<>();

    /**
     * Operators are consulted in list order for every command that passes its check, and any one
     * of them can veto the move. The add methods keep at most one operator per concrete class.
     */
    private final List<NavigationOperator<T>> operators = new LinkedList<>();
    /**
     * Told about a command before the operators vote, whether or not the move then happens.
     */
    private final List<NavigationController<T>> prePreparingControllers = new LinkedList<>();
    /**
     * Told about a command after the move or the veto, so they see the resulting state.
     */
    private final List<NavigationController<T>> postPreparingControllers = new LinkedList<>();

    /**
     * The first item on an empty router becomes the root; later items are appended as a child of
     * the current node.
     */
    public void forward(final @NonNull T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }
        final StackEntry<T> entry = new StackEntry<>(item);
        if (state.isRootEmpty() && state.isCurrentNodeEmpty()) {
            setRoot(entry);
        } else {
            addItem(entry);
        }
    }

    /**
     * Returns false at the root or with no history, before a command is even built. It also
     * returns false when a nested router took the step, because the check then reports Stop.
     */
    public boolean back() {
        if (state.isCurrentNodeEmpty() ||
                state.getCurrentNode().getParent() == null) {
            return false;
        }
        return applyCommand(new Back<>(),
                new Navigation<>());
    }

    /**
     * The goal entry is looked up first and handed to the command; when no entry carries the mark,
     * the goal is null and BackToMark's own check stops the move.
     */
    public boolean back(final @NonNull String mark) {
        final NavigationCommand<T> command = new BackToMark<>(mark);
        final StackEntry<T> goal = findEntryByMark(mark);
        return applyCommand(command,
                new Navigation<>(goal));
    }

    /**
     * Searches the nested router chain first, depth-first through each current entry's router, so
     * an inner mark wins over an equal mark here. Only then does it walk from the current node
     * toward the root and return the first entry whose mark equals the argument.
     */
    public StackEntry<T> findEntryByMark(final @NonNull String mark) {
        StackEntry<T> foundMark = null;
        Node<StackEntry<T>> node;
        if (!state.isCurrentNodeEmpty()) {
            final Router<T> innerRouter = getChildRouter();
            if (innerRouter != null) {
                foundMark = innerRouter.findEntryByMark(mark);
            }
        }
        if (foundMark == null) {
            for (node = state.getCurrentNode();
                 !state.isEmpty(node)
                         && !mark.equals(node.getData().getMark());
                 node = node.getParent()) {
            }
            if (node != null) {
                foundMark = node.getData();
            }
        }
        return foundMark;
    }

    /**
     * Requires a current node, since its data is read directly.
     */
    public Router<T> getChildRouter() {
        final StackEntry<T> entry = state.getCurrentNode().getData();
        return (entry == null) || (entry.getRouter() == null) ? null : entry.getRouter();
    }

    public void replace(final @NonNull T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }
        final StackEntry<T> entry = new StackEntry<>(item);
        if (state.isCurrentNodeEmpty() && state.isRootEmpty()) {
            setRoot(entry);
        } else {
            replaceItem(entry);
        }
    }

    /**
     * Always goes through applyCommand, even on an empty router, so only the check, operators and
     * controllers decide what happens.
     */
    public void replaceOnContainer(final @NonNull T item) {
        applyCommand(new ReplaceOnContainer<>(),
                new Navigation<>(new StackEntry<>(item)));
    }

    /**
     * The mark is stored on the current entry, so back(mark) can later return to this position; a
     * second call overwrites the earlier mark.
     */
    public void addMark(final @NonNull String mark) {
        if (mark == null) {
            throw new NullPointerException("mark is null");
        }
        if (state.isCurrentNodeEmpty()) {
            throw new NullPointerException("cant add mark on empty node");
        }
        state.getCurrentNode().getData().setMark(mark);
    }

    /**
     * Attaches a nested router to the current entry; from then on commands run here are first
     * offered to it.
     */
    public void addRouter(final Router<T> router) {
        if (router == null) {
            throw new NullPointerException("router is null");
        }
        if (state.isCurrentNodeEmpty()) {
            throw new NullPointerException("cant add router on empty node");
        }
        state.getCurrentNode().getData().setRouter(router);
    }

    /**
     * Unlike forward and replace, this sets a root even when history already exists.
     */
    public void setNewRoot(final @NonNull T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }
        setRoot(new StackEntry<>(item));
    }

    /**
     * Reads the history root directly, so it still answers after the current node has been
     * cleared.
     */
    public T getRoot() {
        if (!state.getHistory().isEmpty()) {
            final StackEntry<T> stackEntry = state.getHistory().getRoot().getData();
            if (stackEntry != null) {
                return stackEntry.getItem();
            }
        }
        return null;
    }

    private void setRoot(final @NonNull StackEntry<T> entry) {
        applyCommand(new SetRoot<>(),
                new Navigation<>(entry));
    }

    public T getCurrentItem() {
        if (!state.isCurrentNodeEmpty()) {
            return state.getCurrentNode().getData().getItem();
        }
        return null;
    }

    public Node<StackEntry<T>> getCurrentItemNode() {
        if (!state.isCurrentNodeEmpty()) {
            return state.getCurrentNode();
        }
        return null;
    }

    public void setCurrentItemNode(Node<StackEntry<T>> node) {
        state.changeCurrentNodeTo(node);
    }

    /**
     * Returns null whenever there is no current node, even if the state still holds a root.
     */
    public Node<StackEntry<T>> getRootItemNode() {
        if (!state.isCurrentNodeEmpty()) {
            return state.getRoot();
        }
        return null;
    }

    /**
     * Counts the current node and each ancestor up to the root; for root R, then A, then B as the
     * current node, the walk visits B, A, R and returns 3.
     */
    public int getLength() {
        Node<StackEntry<T>> node = state.getCurrentNode();
        int count = 0;
        while (node != null) {
            count++;
            node = node.getParent();
        }
        return count;
    }

    /**
     * Only the path from the current node to the root is searched, not sibling branches; items are
     * compared with equals and entries without data are skipped.
     */
    public boolean has(final @NonNull T item) {
        Node<StackEntry<T>> node;
        for (node = state.getCurrentNode(); node != null; node = node.getParent()) {
            if (node.getData() != null && item.equals(node.getData().getItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any operator of the same concrete class is dropped first, so re-adding moves that kind of
     * operator to the end of the order.
     */
    public void addOperator(final @NonNull NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        removeOperatorIfAlreadyAdded(operator);
        operators.add(operator);
    }

    /**
     * Same class-based replacement, but the operator goes first and so votes before all others.
     */
    public void addOperatorBeforeAll(final @NonNull NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        removeOperatorIfAlreadyAdded(operator);
        operators.add(0, operator);
    }

    /**
     * Appends to the pre-preparing list after removing any controller of the same class.
     */
    public void addPrePreparingController(final @NonNull NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePrePreparingControllerIfAlreadyAdded(controller);
        prePreparingControllers.add(controller);
    }

    /**
     * Same as the append form, but the controller is notified first.
     */
    public void addPrePreparingControllerToTop(final @NonNull NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePrePreparingControllerIfAlreadyAdded(controller);
        prePreparingControllers.add(0, controller);
    }

    /**
     * Appends to the post-preparing list after removing any controller of the same class.
     */
    public void addPostPreparingController(final @NonNull NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePostPreparingControllerIfAlreadyAdded(controller);
        postPreparingControllers.add(controller);
    }

    /**
     * Same as the append form, but the controller is notified first.
     */
    public void addPostPreparingControllerToTop(final @NonNull NavigationController<T> controller) {
        if (controller == null) {
            throw new NullPointerException("controller is null");
        }
        removePostPreparingControllerIfAlreadyAdded(controller);
        postPreparingControllers.add(0, controller);
    }

    /**
     * Removal uses equals on the instance, unlike the add methods, which match by class.
     */
    public void removeOperator(final @NonNull NavigationOperator<T> operator) {
        if (operator == null) {
            throw new NullPointerException("operator is null");
        }
        operators.remove(operator);
    }

    /**
     * Operators go first, then post-preparing controllers; pre-preparing controllers are not asked
     * to reapply.
     */
    public void reapplyAllOperatorsToCurrentState() {
        for (final NavigationOperator<T> operator : operators) {
            operator.reapplyToCurrentState(state);
        }
        for (final NavigationController<T> operator : postPreparingControllers) {
            operator.reapplyToCurrentState(state);
        }
    }

    private void addItem(final @NonNull StackEntry<T> entry) {
        applyCommand(new Forward<>(),
                new Navigation<>(entry));
    }

    private void replaceItem(final @NonNull StackEntry<T> entry) {
        applyCommand(new Replace<>(),
                new Navigation<>(entry));
    }

    /**
     * Returns true only when the check passed and no operator returned Stop, that is, when
     * navigate actually ran.
     */
    public boolean applyCommand(final @NonNull NavigationCommand<T> command,
                             final @NonNull Navigation<T> navigation) {
        // Binding must come first, because checkNavigation and navigate read the state field this
        // sets.
        command.setEnvironment(state);
        // BaseCommand's check may already have run the command inside a nested router and then
        // answers Stop, so this router does nothing further.
        if (command.checkNavigation(navigation) == NavigationResult.Ok) {
            for (final NavigationController<T> controller : prePreparingControllers) {
                controller.handle(command.getKey(), state, navigation);
            }
            boolean stop = false;
            // Every operator is asked even after one returns Stop, so each one sees every command
            // that passed its check.
            for (final NavigationOperator<T> operator : operators) {
                final NavigationResult result = operator.handleNavigation(command.getKey(), state,
                        navigation);
                if (result == NavigationResult.Stop) {
                    stop = true;
                }
            }
            if (!stop) {
                command.navigate(navigation);
            }
            // Runs on both paths, so post-preparing controllers also hear about vetoed commands.
            for (final NavigationController<T> controller : postPreparingControllers) {
                controller.handle(command.getKey(), state, navigation);
            }
            return !stop;
        }
        // A failed check returns before any controller or operator is notified.
        return false;
    }

    /**
     * The index is stepped back after each removal so the element that slid into slot i is also
     * tested.
     */
    private void removeOperatorIfAlreadyAdded(final @NonNull NavigationOperator<T> operator) {
        for (int i = 0; i < operators.size(); i++) {
            if (operators.get(i).getClass().equals(operator.getClass())) {
                operators.remove(i);
                i--;
            }
        }
    }

    private void removePrePreparingControllerIfAlreadyAdded(final @NonNull NavigationController<T> controller) {
        for (int i = 0; i < prePreparingControllers.size(); i++) {
            if (prePreparingControllers.get(i).getClass().equals(controller.getClass())) {
                prePreparingControllers.remove(i);
                i--;
            }
        }
    }

    private void removePostPreparingControllerIfAlreadyAdded(final @NonNull NavigationController<T> controller) {
        for (int i = 0; i < postPreparingControllers.size(); i++) {
            if (postPreparingControllers.get(i).getClass().equals(controller.getClass())) {
                postPreparingControllers.remove(i);
                i--;
            }
        }
    }

    @SuppressWarnings("unused")
    public void print() {
        print(state.getHistory().getRoot(), 0);
    }

    @SuppressWarnings("unused")
    public void printGraph() {
        System.out.println("digraph g{");
        printGraphNode(state.getHistory().getRoot(), null);
        System.out.println("}");
    }

    /**
     * Children are printed before their parent, so the deepest entries appear first, each prefixed
     * by its depth from the starting node.
     */
    private void print(final Node<StackEntry<T>> node, final int step) {
        if (!state.isEmpty(node)) {
            final StringBuilder message = new StringBuilder()
                    .append(step)
                    .append(": ")
                    .append(node.getData().getItem());
            for (final Node<StackEntry<T>> child : node.getChildren()) {
                print(child, step + 1);
            }
            System.out.println(message);
        }
    }

    /**
     * Prints one DOT edge from parent to child, using each item's toString as the node label;
     * children's edges come out before the node's own edge.
     */
    private void printGraphNode(final Node<StackEntry<T>> node, final String parentName) {
        if (!state.isEmpty(node)) {
            final String name = node.getData().getItem().toString();
            final StringBuilder message = new StringBuilder()
                    .append("\"")
                    .append(parentName)
                    .append("\"")
                    .append(" -> ")
                    .append("\"")
                    .append(name)
                    .append("\"");
            for (final Node<StackEntry<T>> child : node.getChildren()) {
                printGraphNode(child, name);
            }
            // The root has no parent, so no edge is printed for it.
            if (parentName != null) {
                System.out.println(message);
            }
        }
    }

    public boolean isEmpty() {
        return state.isRootEmpty();
    }

    /**
     * Both the tree and the current pointer are reset, so the next forward or replace sets a new
     * root.
     */
    public void clear() {
        state.getHistory().clear();
        state.changeCurrentNodeTo(null);
    }

    /**
     * Inserting at the front turns the upward walk into root-first order; for root R, then A, then
     * B as the current node, it returns [R, A, B].
     */
    public List<StackEntry<T>> flatten() {
        final List<StackEntry<T>> items = new ArrayList<>();
        Node<StackEntry<T>> node = getCurrentItemNode();
        while (node != null) {
            items.add(0, node.getData());
            node = node.getParent();
        }
        return items;
    }
}
